/*
 * Receives download progress as downloaded and total byte counts and shows it as a whole percent
 * on the update screen's progress bar, taking the bar out of indeterminate mode on each call.
 */
package app.ui.callbacks;

import android.os.Build;

import com.brineza.tv.ui.UpdateActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Za upozornovanie na pokrok sťahovania updatu
 */
public final class UpdateProgressCallback extends Lambda<Unit> implements Function2<Long, Long, Unit> {

    public final UpdateActivity activity;

    public UpdateProgressCallback(UpdateActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public Unit invoke (Long downloaded, Long size) {
        long downloadedBytes = downloaded;
        long totalBytes = size;
        UpdateActivity.getProgressBar(activity).setIndeterminate(false);
        // Integer percent, truncated: 512 of 2048 bytes gives 25; a total of zero makes the long
        // division throw ArithmeticException.
        long percent = downloadedBytes * 100 / totalBytes;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UpdateActivity.getProgressBar(activity).setProgress((int)percent, true);
        } else {
            UpdateActivity.getProgressBar(activity).setProgress((int) percent);
        }
        return Unit.INSTANCE;
    }

}
