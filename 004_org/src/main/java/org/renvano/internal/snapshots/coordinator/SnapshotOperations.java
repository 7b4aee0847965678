/*
 * Removes a deleted snapshot's ID from the dependent set stored in its parent's create-state,
 * using a read, modify and compare-and-set loop on the metastorage. The public entry points turn a
 * null parent into immediate success and log the outcome. The private recursive method reads the
 * parent entry, builds a copy without the ID, and writes it only if the stored bytes are unchanged
 * since the read. A lost compare-and-set rereads and retries until the retry budget is used up,
 * then yields false.
 */
package org.renvano.internal.snapshots.coordinator;

import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.util.CompletableFutures.falseCompletedFuture;
import static org.apache.ignite.internal.util.CompletableFutures.trueCompletedFuture;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLock;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.createSnapshotGlobalStateKey;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.jetbrains.annotations.Nullable;

/**
 * Shared metastorage operations on snapshot global states.
 */
class SnapshotOperations {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotOperations.class);

    /**
     * Maximum number of compare-and-set attempts: with 3, attempts run at retriesLeft 3, 2 and 1,
     * and the call at 0 returns false without touching the metastorage.
     */
    private static final int MAX_CAS_RETRIES = 3;

    private final SnapshotManagerContext context;

    SnapshotOperations(SnapshotManagerContext context) {
        this.context = context;
    }

    /**
     * Removes the deleted snapshot from its parent snapshot dependencies.
     *
     * @param deletedSnapshot Deleted snapshot.
     * @return {@code true} if the snapshot was successfully removed from the parent snapshot set of dependencies, or if the snapshot has no parent.
     *         {@code false} if failed to remove the snapshot from the parent snapshot set of dependencies after all retries.
     */
    CompletableFuture<Boolean> removeFromParentSnapshotDependencies(CreateSnapshotGlobalState deletedSnapshot) {
        // Delegates with the parent and snapshot IDs taken from the deleted snapshot's
        // create-state.
        return removeFromParentSnapshotDependencies(deletedSnapshot.parentSnapshotId(), deletedSnapshot.snapshotId());
    }

    /**
     * Removes the deleted snapshot from its parent snapshot dependencies.
     *
     * @param parentSnapshotId Parent snapshot ID.
     * @param deletedSnapshotId Deleted snapshot ID.
     * @return {@code true} if the snapshot was successfully removed from the parent snapshot set of dependencies, or if the snapshot has no parent.
     *         {@code false} if failed to remove the snapshot from the parent snapshot set of dependencies after all retries.
     */
    CompletableFuture<Boolean> removeFromParentSnapshotDependencies(@Nullable UUID parentSnapshotId, UUID deletedSnapshotId) {
        // A snapshot with no parent has no dependency to remove, so the result is true at once.
        if (parentSnapshotId == null) {
            return trueCompletedFuture();
        }

        // Starts the loop with the full retry budget; the logging stage only observes the outcome
        // and leaves the result or exception unchanged.
        return removeFromParentSnapshotDependencies(MAX_CAS_RETRIES, parentSnapshotId, deletedSnapshotId)
                .whenComplete((result, e) -> {
                    if (e != null) {
                        LOG.error("Unable to remove dependent snapshot {} from parent snapshot {}", deletedSnapshotId, parentSnapshotId, e);
                    } else {
                        if (result) {
                            LOG.info("Successfully removed dependent snapshot {} from parent snapshot {}", deletedSnapshotId, parentSnapshotId);
                        } else {
                            LOG.error("Failed to remove dependent snapshot {} from parent snapshot {} after {} retries", deletedSnapshotId, parentSnapshotId, MAX_CAS_RETRIES);
                        }
                    }
                });
    }

    private CompletableFuture<Boolean> removeFromParentSnapshotDependencies(int retriesLeft, UUID parentSnapshotId, UUID deletedSnapshotId) {
        // Ends the recursion once every attempt has lost the compare-and-set.
        if (retriesLeft <= 0) {
            return falseCompletedFuture();
        }

        // Both the read and its follow-up run inside the busy lock, and the follow-up runs on the
        // context thread pool.
        return inBusyLock(context.busyLock(), () ->
                context.metaStorageManager()
                        .get(createSnapshotGlobalStateKey(parentSnapshotId))
                        .thenComposeAsync(entry -> inBusyLock(context.busyLock(), () -> {
                                    // A parent whose create-state is gone has nothing to update,
                                    // which counts as success.
                                    if (SnapshotUtils.isMissing(entry)) {
                                        return trueCompletedFuture();
                                    } else {
                                        CreateSnapshotGlobalState parentSnapshotState = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

                                        // If the ID is already absent, for example because an
                                        // earlier attempt or another writer removed it, there is
                                        // nothing left to do.
                                        if (!parentSnapshotState.dependentSnapshotIds().contains(deletedSnapshotId)) {
                                            return trueCompletedFuture();
                                        }

                                        // The set is copied before the removal, so the
                                        // deserialized parent state keeps the set as it was read.
                                        HashSet<UUID> newDependentSnapshotIds = new HashSet<>(parentSnapshotState.dependentSnapshotIds());
                                        newDependentSnapshotIds.remove(deletedSnapshotId);

                                        // Every field of the parent is copied unchanged except the
                                        // dependent set.
                                        var newParentSnapshotState = new CreateSnapshotGlobalState(
                                                parentSnapshotState.operationId(),
                                                parentSnapshotState.status(),
                                                parentSnapshotState.nodeNames(),
                                                parentSnapshotState.startTime(),
                                                parentSnapshotState.tableIds(),
                                                parentSnapshotState.tableNames(),
                                                parentSnapshotState.structureNames(),
                                                parentSnapshotState.structureIds(),
                                                parentSnapshotState.fromTimestamp(),
                                                parentSnapshotState.timestamp(),
                                                parentSnapshotState.description(),
                                                parentSnapshotState.parentSnapshotId(),
                                                newDependentSnapshotIds,
                                                parentSnapshotState.snapshotUri(),
                                                parentSnapshotState.encryptionProviderName()
                                        );

                                        // The put applies only if the parent entry still holds
                                        // exactly the bytes read above; if anything changed it in
                                        // between, nothing is written and invoke yields false.
                                        return context.metaStorageManager()
                                                .invoke(
                                                        Conditions.value(createSnapshotGlobalStateKey(parentSnapshotState.snapshotId())).eq(entry.value()),
                                                        List.of(put(createSnapshotGlobalStateKey(parentSnapshotState.snapshotId()), CreateSnapshotGlobalStateSerializer.serialize(newParentSnapshotState))),
                                                        List.of()
                                                )
                                                .thenComposeAsync(success -> {
                                                    // On a lost race the loop starts over from a fresh
                                                    // read with one fewer retry.
                                                    if (success) {
                                                        return trueCompletedFuture();
                                                    } else {
                                                        return removeFromParentSnapshotDependencies(retriesLeft - 1, parentSnapshotId, deletedSnapshotId);
                                                    }
                                                }, context.threadPool());
                                    }
                                }),
                                context.threadPool()
                        )
        );
    }
}
