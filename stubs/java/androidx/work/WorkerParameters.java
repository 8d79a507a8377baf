// Stand-in for androidx.work's WorkerParameters: the id of the work that a worker runs for.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {

    private final UUID id;

    public WorkerParameters(UUID id) {
        this.id = id;
    }
}
