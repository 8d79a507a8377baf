// Stand-in for androidx.work's WorkSpec: what a piece of work runs, when, and its state.
package androidx.work.impl.model;

import androidx.work.BackoffPolicy;

public final class WorkSpec {

    public static final String TAG = "WM-WorkSpec";

    public static final String ENQUEUED = "ENQUEUED";
    public static final String SUCCEEDED = "SUCCEEDED";
    public static final String FAILED = "FAILED";
    public static final String CANCELLED = "CANCELLED";

    public final String id;
    public final String workerClassName;
    /**
     * A String constant here; the library's WorkSpec holds a WorkInfo.State enum value.
     */
    public String state = ENQUEUED;
    public long initialDelay;
    /** 0 for one-time work. */
    public long intervalDuration;
    public BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
    public long backoffDelayDuration = 30000L;

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    public boolean isPeriodic() {
        return intervalDuration != 0L;
    }

    public boolean isFinished() {
        return SUCCEEDED.equals(state) || FAILED.equals(state) || CANCELLED.equals(state);
    }
}
