// Stand-in for androidx.work's WorkManagerImpl. It keeps the enqueued work in memory and runs each worker on
// the main looper: one-time work after its initial delay, periodic work again at each interval. Unique names
// follow their ExistingWorkPolicy; work that waits on a chain runs when the work before it succeeds.
package androidx.work.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WorkManagerImpl {

    private static final String TAG = "WM-WorkManagerImpl";
    private static WorkManagerImpl instance;

    private final Context context;
    private final WorkManagerTaskExecutor taskExecutor = new WorkManagerTaskExecutor();
    /**
     * Workers run on the main thread here; the library runs them off the main thread, on
     * background executors.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Work lives only in memory here and is lost when the process ends; the library persists it in
     * a database.
     */
    private final Map<String, List<WorkRequest>> uniqueWork = new HashMap<>();

    private WorkManagerImpl(Context context) {
        this.context = context;
    }

    /** One instance for each application. */
    public static synchronized WorkManagerImpl getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance here; the library keeps one
        // instance and does not compare contexts.
        if (instance == null || instance.context != appContext) {
            instance = new WorkManagerImpl(appContext);
        }
        return instance;
    }

    public WorkManagerTaskExecutor getWorkTaskExecutor() {
        return taskExecutor;
    }

    public synchronized List<WorkSpec> getWorkSpecsForTag(String tag) {
        List<WorkSpec> specs = new ArrayList<>();
        for (List<WorkRequest> chain : uniqueWork.values()) {
            for (WorkRequest request : chain) {
                if (request.getTags().contains(tag)) {
                    specs.add(request.getWorkSpec());
                }
            }
        }
        return specs;
    }

    synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, List<? extends WorkRequest> work) {
        List<WorkRequest> chain = uniqueWork.get(name);
        WorkRequest last = chain == null || chain.isEmpty() ? null : chain.get(chain.size() - 1);
        boolean running = last != null && !last.getWorkSpec().isFinished();
        boolean lastFailed = last != null && (WorkSpec.FAILED.equals(last.getWorkSpec().state)
                || WorkSpec.CANCELLED.equals(last.getWorkSpec().state));
        if (policy == ExistingWorkPolicy.KEEP && running) {
            return;
        }
        boolean append = chain != null && (policy == ExistingWorkPolicy.APPEND
                || (policy == ExistingWorkPolicy.APPEND_OR_REPLACE && !lastFailed));
        if (!append) {
            if (chain != null) {
                for (WorkRequest old : chain) {
                    if (!old.getWorkSpec().isFinished()) {
                        old.getWorkSpec().state = WorkSpec.CANCELLED;
                    }
                }
            }
            chain = new ArrayList<>();
            uniqueWork.put(name, chain);
            last = null;
        }
        for (WorkRequest request : work) {
            chain.add(request);
            // Work behind unfinished work waits for it; otherwise it is scheduled now.
            if (last == null || WorkSpec.SUCCEEDED.equals(last.getWorkSpec().state)) {
                schedule(chain, request, request.getWorkSpec().initialDelay);
            } else if (last.getWorkSpec().isFinished()) {
                request.getWorkSpec().state = last.getWorkSpec().state;
            }
            last = request;
        }
    }

    private void schedule(List<WorkRequest> chain, WorkRequest request, long delay) {
        handler.postDelayed(() -> run(chain, request), delay);
    }

    private void run(List<WorkRequest> chain, WorkRequest request) {
        WorkSpec spec = request.getWorkSpec();
        synchronized (this) {
            if (spec.isFinished()) {
                return;
            }
        }
        boolean success;
        try {
            ListenableWorker worker = (ListenableWorker) Class.forName(spec.workerClassName)
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(UUID.fromString(spec.id)));
            success = worker.startWork().isSuccess();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "Work " + spec.id + " failed", e);
            success = false;
        }
        synchronized (this) {
            if (spec.isFinished()) {
                return;
            }
            if (spec.isPeriodic()) {
                schedule(chain, request, spec.intervalDuration);
                return;
            }
            // Result has no retry here, so backoffPolicy and backoffDelayDuration go unused; the
            // library reschedules retried work by its backoff policy.
            spec.state = success ? WorkSpec.SUCCEEDED : WorkSpec.FAILED;
            int next = chain.indexOf(request) + 1;
            if (!success) {
                for (int i = next; i < chain.size(); i++) {
                    chain.get(i).getWorkSpec().state = WorkSpec.FAILED;
                }
            } else if (next < chain.size()) {
                schedule(chain, chain.get(next), chain.get(next).getWorkSpec().initialDelay);
            }
        }
    }
}
