package org.renvano.internal.snapshots;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.ignite.internal.util.CompletableFutures;
import org.jetbrains.annotations.TestOnly;

/**
 * Contains ongoing snapshot operations (creation, restoration, deletion) contexts, allowing to cancel them
 * during node stop or upon request from snapshot coordinator.
 */
public class OngoingSnapshotOperations {
    /** Contains all currently running snapshot operation ids with their contexts. */
    private final ConcurrentMap<UUID, SnapshotContext<?>> ongoingSnapshotOperationById = new ConcurrentHashMap<>();

    /**
     * Indicates that {@link SnapshotManager#stop()} has started. This means that we shouldn't run new snapshot operations,
     * because we already cancelled ones from the {@link #ongoingSnapshotOperationById} map and possibly cleaned up the data, added by those
     * operations.
     * This field should only be modified under the lock on {@link #stoppedLock}.
     */
    private boolean stopped = false;

    /** Lock that should be acquired during node stop and when registering new snapshot operation ({@link #registerSnapshotOperation}). */
    private final Object stoppedLock = new Object();

    /**
     * Tries to add the given snapshot operation to the list of currently running snapshot operations.
     *
     * @return {@code false} if the node is stopping and the snapshot operation should not be run, {@code true} otherwise.
     */
    boolean registerSnapshotOperation(SnapshotContext<?> snapshotContext) {
        // Checking stopped and adding to the map under one lock ensures that no operation is added
        // after stop has taken its snapshot of running operations.
        synchronized (stoppedLock) {
            if (stopped) {
                return false;
            }

            ongoingSnapshotOperationById.put(snapshotContext.operationId(), snapshotContext);
        }

        // No need to hold the lock here, we can leave the completion handler to be executed concurrently.
        snapshotContext.completionFuture().whenComplete(
                (v, e) -> ongoingSnapshotOperationById.remove(snapshotContext.operationId())
        );

        return true;
    }

    /**
     * Cancels and removes from {@link #ongoingSnapshotOperationById} all currently running snapshot operations.
     */
    CompletableFuture<Void> cancelAllSnapshotsOperationsDueToLocalFailure() {
        // After this point registerSnapshotOperation returns false, so the map can only shrink
        // while it is being cancelled.
        synchronized (stoppedLock) {
            stopped = true;
        }

        // No need to hold the lock while waiting for snapshot complete futures to finish (we don't want to block
        // other threads from trying to start a new snapshot operation).
        CompletableFuture<?>[] cancelFutures = ongoingSnapshotOperationById.values().stream()
                .map(snapshotContext -> {
                    // Every running context is cancelled; the returned future completes once all
                    // of them have completed.
                    snapshotContext.cancel();

                    return snapshotContext.completionFuture();
                })
                .toArray(CompletableFuture[]::new);

        return CompletableFuture.allOf(cancelFutures);
    }

    /**
     * Cancels snapshot operation due to remote failure.
     */
    CompletableFuture<Void> cancelSnapshotOperationDueToRemoteFailure(UUID operationId) {
        // An unknown ID, such as an operation never started here or already finished, yields an
        // already completed future.
        SnapshotContext<?> snapshotContext = ongoingSnapshotOperationById.get(operationId);

        if (snapshotContext == null) {
            return CompletableFutures.nullCompletedFuture();
        }

        snapshotContext.cancelByCoordinator();

        return snapshotContext.completionFuture();
    }

    @TestOnly
    public Collection<SnapshotContext<?>> getAllOperations() {
        return ongoingSnapshotOperationById.values();
    }
}
