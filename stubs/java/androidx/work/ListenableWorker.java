// Stand-in for androidx.work's ListenableWorker: the stand-in WorkManager calls startWork and waits for its Result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    /** Runs the work to its end; the stand-in calls it on the main looper. */
    public abstract Result startWork();

    public static final class Result {

        private final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result success() {
            return new Result(true);
        }

        public static Result failure() {
            return new Result(false);
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
