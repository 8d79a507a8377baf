/*
 * Static holder for the public Downloads directory, resolved once when the class loads, and for a
 * mutable static Update field that starts null.
 */
package app.download;

import android.os.Environment;

import com.brineza.tv.network.Update;

import java.io.File;

public final class StorageConfig {
    public static final StorageConfig INSTANCE = null;
    public static File downloadDir;
    public static Update currentUpdate;

    static {
        downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
    }
}
