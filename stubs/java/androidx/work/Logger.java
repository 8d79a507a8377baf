// Stand-in for androidx.work's Logger: warnings go to the Android log.
package androidx.work;

import android.util.Log;

public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
