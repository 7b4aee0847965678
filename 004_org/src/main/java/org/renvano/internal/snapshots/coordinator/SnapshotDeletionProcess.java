/*
 * Drives the coordinator's side of deleting a snapshot. It builds a STARTED delete-state from the
 * snapshot's create-state and checks that every node holding the snapshot is in the logical
 * topology. It then makes one conditional metastorage write that records the delete-state, the
 * coordinator term and the delete lock, and removes the create-state. After that write it checks
 * the topology again; if nodes have left, it reports failure to the local-state watch and writes
 * the create-state back as FAILED. Only when the second check passes does it drop the snapshot
 * from its parent's dependent set through SnapshotOperations.
 */
package org.renvano.internal.snapshots.coordinator;

import static org.apache.ignite.internal.metastorage.dsl.Conditions.exists;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.notExists;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.value;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.metastorage.dsl.Operations.remove;
import static org.apache.ignite.internal.util.ArrayUtils.BYTE_EMPTY_ARRAY;
import static org.apache.ignite.internal.util.ByteUtils.longToBytesKeepingOrder;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.coordinatorTermKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.createSnapshotGlobalStateKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.deleteSnapshotGlobalStateKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.deleteSnapshotLocalStatePrefix;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.deleteSnapshotLockKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotLockKey;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CollectionUtils;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;

/**
 * Responsible for handling snapshot deletion by coordinator node
 */
class SnapshotDeletionProcess {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotDeletionProcess.class);

    private final SnapshotManagerContext context;

    /**
     * Coordinator state whose term() is stored with each delete operation; it is also handed to
     * the local-state watch.
     */
    private final SnapshotCoordinatorState snapshotCoordinatorState;

    /**
     * Helper for the parent-dependency update that runs as the last step of a deletion, built from
     * the same context.
     */
    private final SnapshotOperations snapshotOperations;

    SnapshotDeletionProcess(SnapshotManagerContext context, SnapshotCoordinatorState snapshotCoordinatorState) {
        this.context = context;
        this.snapshotCoordinatorState = snapshotCoordinatorState;
        this.snapshotOperations = new SnapshotOperations(context);
    }

    /**
     * Prepares snapshot deletion
     */
    CompletableFuture<DeleteSnapshotGlobalState> prepareSnapshotDeletion(CreateSnapshotGlobalState createGlobalState, Instant startTime) {
        // A snapshot that other snapshots depend on cannot be deleted; this check throws straight
        // to the caller instead of returning a failed future, so nothing is written.
        if (!createGlobalState.dependentSnapshotIds().isEmpty()) {
            throw new SnapshotException(String.format(
                    "Unable to delete Snapshot %s. It has dependent Snapshots: %s",
                    createGlobalState.snapshotId(),
                    createGlobalState.dependentSnapshotIds()
            ));
        }
        // The delete-state gets a fresh operation ID and copies the node set, description, parent
        // and URI of the snapshot being deleted, whose ID becomes targetSnapshotId.
        var deleteGlobalState = new DeleteSnapshotGlobalState(
                UUID.randomUUID(),
                SnapshotStatus.STARTED,
                createGlobalState.nodeNames(),
                createGlobalState.snapshotId(),
                startTime,
                createGlobalState.description(),
                createGlobalState.parentSnapshotId(),
                createGlobalState.snapshotUri()
        );
        // The metastorage write runs on the thread pool only after the topology check passes, and
        // the caller finally receives this same delete-state object.
        return validateTopology(deleteGlobalState)
                .thenComposeAsync(v -> prepareSnapshotDeletionAfterTopologyValidated(createGlobalState, deleteGlobalState), context.threadPool())
                .thenApply(v -> deleteGlobalState);
    }

    private CompletableFuture<Void> prepareSnapshotDeletionAfterTopologyValidated(CreateSnapshotGlobalState createGlobalState, DeleteSnapshotGlobalState deleteGlobalState) {
        // Runs only if the context's busy lock can be entered.
        return inBusyLockAsync(context.busyLock(), () -> {
            UUID snapshotId = deleteGlobalState.targetSnapshotId();

            ByteArray createGlobalKey = createSnapshotGlobalStateKey(snapshotId);
            ByteArray deleteLockKey = deleteSnapshotLockKey(snapshotId);

            // The write applies only if the snapshot's create-state still exists, the restore lock
            // does not hold this snapshot's ID, and no delete lock exists for it. The restore
            // process stores the restored snapshot's ID as the lock value, which is what the ne
            // check compares against.
            var condition = exists(createGlobalKey)
                    .and(value(restoreSnapshotLockKey()).ne(ByteUtils.uuidToBytes(snapshotId)))
                    .and(notExists(deleteLockKey));

            // All four operations apply together or not at all. The delete-state and coordinator
            // term are recorded, the delete lock is taken with an empty value, and the
            // create-state is removed in the same step.
            List<Operation> operations = List.of(
                    put(deleteSnapshotGlobalStateKey(deleteGlobalState.operationId()), DeleteSnapshotGlobalStateSerializer.serialize(deleteGlobalState)),
                    put(coordinatorTermKey(deleteGlobalState.operationId()), longToBytesKeepingOrder(snapshotCoordinatorState.term())),
                    put(deleteLockKey, BYTE_EMPTY_ARRAY),
                    remove(createGlobalKey)
            );

            // The watch on this operation's local states is registered before the write, so it is
            // in place for node reports, and both failure branches below can call onSnapshotFailed
            // on it.
            var localStateWatch = new DeleteSnapshotLocalStateWatch(context, snapshotCoordinatorState, deleteGlobalState);
            context.metaStorageManager().registerPrefixWatch(deleteSnapshotLocalStatePrefix(deleteGlobalState.operationId()), localStateWatch);

            // After a successful write the topology is checked again, and only if that passes is
            // the snapshot removed from its parent's dependents; the boolean result of that
            // removal is discarded, so a false result does not fail the deletion.
            return context.metaStorageManager().invoke(condition, operations, List.of())
                    .handleAsync((success, e) -> {
                        // A failed write is logged, reported to the watch under this node's name,
                        // and rethrown as SnapshotException so the returned future fails.
                        if (e != null) {
                            LOG.error("Unable to start snapshot deletion {}, operation ID {}: {}", e,
                                    deleteGlobalState.targetSnapshotId(), deleteGlobalState.operationId(), e.getMessage()
                            );
                            localStateWatch.onSnapshotFailed(context.nodeName(), e.getMessage());
                            throw new SnapshotException("Unable to start snapshot deletion: " + e.getMessage(), e);
                        }
                        // A false result means one of the three conditions did not hold, so
                        // nothing was written.
                        if (!success) {
                            localStateWatch.onSnapshotFailed(context.nodeName(), "snapshot is locked");
                            throw new SnapshotException(String.format(
                                    "Unable to start snapshot deletion %s, operation ID %s"
                                            + ": this Snapshot is locked (removing or restoring by another operation).",
                                    deleteGlobalState.targetSnapshotId(), deleteGlobalState.operationId()
                            ));
                        }
                        return null;
                    }, context.threadPool())
                    .thenCompose(v -> revalidateTopologyAndRecover(deleteGlobalState, localStateWatch, createGlobalState))
                    .thenCompose(v -> snapshotOperations.removeFromParentSnapshotDependencies(createGlobalState).thenAccept(r -> { }));
        });
    }

    /**
     * Fails the future with SnapshotException when any node holding the snapshot is absent from
     * the logical topology; it runs before anything is written.
     */
    private CompletableFuture<Void> validateTopology(DeleteSnapshotGlobalState globalState) {
        return findMissingNodes(globalState)
                .thenAccept(missingNodes -> {
                    if (!missingNodes.isEmpty()) {
                        throw new SnapshotException(String.format("Unable to delete Snapshot %s. Some nodes are missing from the topology: %s",
                                globalState.targetSnapshotId(), missingNodes)
                        );
                    }
                });
    }

    /**
     * Returns the snapshot's node names that the leader's logical topology lacks; for example,
     * snapshot nodes {a, b, c} and topology {a, c, d} give {b}.
     */
    private CompletableFuture<Set<String>> findMissingNodes(DeleteSnapshotGlobalState globalState) {
        return context.logicalTopologyService()
                .logicalTopologyOnLeader()
                .thenApply(topology -> {
                    Set<String> topologyNodes = topology.nodes().stream()
                            .map(ClusterNodeImpl::name)
                            .collect(Collectors.toSet());

                    Set<String> snapshotNodes = globalState.nodeNames();

                    return CollectionUtils.difference(snapshotNodes, topologyNodes);
                });
    }

    /**
     * This second topology check runs after the delete-state is written, because nodes can leave
     * between the first check and the write; if any are missing, the deletion is undone through
     * recover.
     */
    private CompletionStage<Void> revalidateTopologyAndRecover(DeleteSnapshotGlobalState globalState,
            DeleteSnapshotLocalStateWatch localStateWatch, CreateSnapshotGlobalState createSnapshotState) {
        return findMissingNodes(globalState).thenCompose(missingNodes -> {
                if (!missingNodes.isEmpty()) {
                    return recover(globalState, localStateWatch, createSnapshotState,
                            "topology has changed", "Some nodes are missing from the topology: " + missingNodes);
                }
                return nullCompletedFuture();
            });
    }

    private CompletionStage<Void> recover(DeleteSnapshotGlobalState globalState,
            DeleteSnapshotLocalStateWatch localStateWatch, CreateSnapshotGlobalState createState,
            String reason, String humanReadableReason) {
        // The watch is told first, and then the create-state is put back, since the atomic write
        // removed it. The returned future always fails: with the put's error if the put fails, and
        // with the original reason otherwise.
        return localStateWatch.onSnapshotFailed(context.nodeName(), reason)
                .thenCompose(v -> {
                    // Since we're deleting the snapshot, it can't have dependent snapshots
                    assert createState.dependentSnapshotIds().isEmpty();

                    // Rebuilds the create-state with every field copied except status, which
                    // becomes FAILED.
                    var failedCreatedState = new CreateSnapshotGlobalState(
                            createState.operationId(),
                            SnapshotStatus.FAILED,
                            createState.nodeNames(),
                            createState.startTime(),
                            createState.tableIds(),
                            createState.tableNames(),
                            createState.structureNames(),
                            createState.structureIds(),
                            createState.fromTimestamp(),
                            createState.timestamp(),
                            createState.description(),
                            createState.parentSnapshotId(),
                            createState.dependentSnapshotIds(),
                            createState.snapshotUri(),
                            createState.encryptionProviderName()
                    );

                    // The put has no condition; it recreates the create-state key that the delete
                    // write removed.
                    return context.metaStorageManager().put(createSnapshotGlobalStateKey(failedCreatedState.snapshotId()),
                            CreateSnapshotGlobalStateSerializer.serialize(failedCreatedState)
                    ).handle((success, e) -> {
                        if (e != null) {
                            LOG.error("Unable to recover snapshot deletion {}, operation ID {}: {}", e,
                                    globalState.targetSnapshotId(), globalState.operationId(), e.getMessage()
                            );
                            throw new SnapshotException(String.format("Snapshot %s deletion failed with reason: %s. "
                                    + "Unable to recover: %s", globalState.targetSnapshotId(), humanReadableReason, e.getMessage()), e);
                        }
                        // Even after a successful put the deletion itself has failed, so this
                        // stage still throws.
                        throw new SnapshotException(String.format("Snapshot %s deletion failed with reason: %s.",
                                globalState.targetSnapshotId(), humanReadableReason));
                    });
                });
    }
}
