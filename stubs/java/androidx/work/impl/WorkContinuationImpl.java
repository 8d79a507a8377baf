// Stand-in for androidx.work's WorkContinuationImpl: enqueues its requests as unique work under a name.
package androidx.work.impl;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkRequest;

import java.util.List;

public final class WorkContinuationImpl {

    private final WorkManagerImpl workManager;
    private final String name;
    private final ExistingWorkPolicy existingWorkPolicy;
    private final List<? extends WorkRequest> work;

    /**
     * Parents are ignored here; the library runs this work only after its parent continuations.
     */
    public WorkContinuationImpl(WorkManagerImpl workManager, String name, ExistingWorkPolicy existingWorkPolicy,
            List<? extends WorkRequest> work, List<WorkContinuationImpl> parents) {
        this.workManager = workManager;
        this.name = name;
        this.existingWorkPolicy = existingWorkPolicy;
        this.work = work;
    }

    public void enqueue() {
        workManager.enqueueUniqueWork(name, existingWorkPolicy, work);
    }
}
