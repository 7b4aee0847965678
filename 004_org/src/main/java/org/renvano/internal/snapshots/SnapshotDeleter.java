/*
 * Deletes a snapshot's files off the caller's thread, on the manager context's thread pool,
 * guarded by the snapshot's busy lock.
 */
package org.renvano.internal.snapshots;

import java.util.concurrent.CompletableFuture;

import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;

class SnapshotDeleter {
    private final SnapshotManagerContext context;

    SnapshotDeleter(SnapshotManagerContext context) {
        this.context = context;
    }

    CompletableFuture<Void> deleteSnapshot(SnapshotContext<DeleteSnapshotGlobalState> snapshotContext) {
        // The deletion runs in the snapshot thread pool.
        return CompletableFuture.runAsync(
                () -> snapshotContext.inBusyLock(() -> {
                    // If the snapshot is cancelled or the node is stopping, this never runs and
                    // the returned future fails instead.
                    snapshotContext.snapshotFileSystem().delete();
                }),
                context.threadPool()
        );
    }
}
