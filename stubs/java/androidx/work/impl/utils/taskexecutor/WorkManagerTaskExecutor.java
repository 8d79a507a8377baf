// Stand-in for androidx.work's WorkManagerTaskExecutor: one background thread for WorkManager's own lookups.
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManagerTaskExecutor {

    /**
     * Runs on a daemon thread it creates itself, unlike WorkManager, which uses its
     * Configuration's task executor.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WM.task");
        thread.setDaemon(true);
        return thread;
    });

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
