// Stand-in for the host platform's holder of a scheduled partition cleaning task and its future.
package org.apache.ignite.internal.table.distributed.expiration;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;

public class ScheduledTaskWrapper {
    private final ScheduledFuture<?> future;

    private final PartitionCleanerTask task;

    ScheduledTaskWrapper(ScheduledFuture<?> future, PartitionCleanerTask task) {
        this.future = future;
        this.task = task;
    }

    /** Cancels the schedule and the task; a running pass ends at its next check. */
    public void cancel() {
        future.cancel(false);
        task.cancel();
    }

    public CompletableFuture<Void> stopped() {
        return task.stopped();
    }
}
