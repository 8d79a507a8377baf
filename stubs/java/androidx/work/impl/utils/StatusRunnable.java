// Stand-in for androidx.work's StatusRunnable: run on the task executor, it completes its future with the
// WorkSpecs that carry a tag.
package androidx.work.impl.utils;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class StatusRunnable<T> implements Runnable {

    private final CompletableFuture<T> future = new CompletableFuture<>();
    private final WorkManagerImpl workManager;
    private final String tag;

    private StatusRunnable(WorkManagerImpl workManager, String tag) {
        this.workManager = workManager;
        this.tag = tag;
    }

    /**
     * Gives WorkSpecs in a CompletableFuture here; the library gives WorkInfo objects in a
     * ListenableFuture.
     */
    public static StatusRunnable<List<WorkSpec>> forTag(WorkManagerImpl workManager, String tag) {
        return new StatusRunnable<>(workManager, tag);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            future.complete((T) workManager.getWorkSpecsForTag(tag));
        } catch (RuntimeException e) {
            future.completeExceptionally(e);
        }
    }

    public CompletableFuture<T> getFuture() {
        return future;
    }
}
