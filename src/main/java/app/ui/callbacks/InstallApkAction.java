/*
 * Installs the downloaded update package: invoke builds a view intent for the update file in the
 * download directory, typed as an Android package archive, starts the system installer with it and
 * then closes this app's task.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.download.StorageConfig;

import com.brineza.tv.ui.UpdateActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

/**
 * Spustí inštaláciu novej verzie
 */
public final class InstallApkAction extends Lambda<Unit> implements Function0<Unit> {

    public final UpdateActivity activity;

    public InstallApkAction(UpdateActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        Context ctx = activity;
        File update = new File(StorageConfig.downloadDir, "vPlayTV_Update.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(intent.getFlags() + Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(intent.getFlags() + Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // Before Android N a plain file URI works; from N on, exposing a file URI to another app
        // throws, so a FileProvider content URI is used instead, with a read grant for the
        // installer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(update);
        } else {
            intent.setFlags(intent.getFlags() + Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(ctx, "com.brineza.tv.provider", update);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);

        // ukončí vPlay
        activity.finishAffinity();
        return Unit.INSTANCE;
    }
}
