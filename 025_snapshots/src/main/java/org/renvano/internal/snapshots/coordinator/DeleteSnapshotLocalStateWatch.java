/*
 * Finishes one delete-snapshot operation once the shared local-state listener decides that it has
 * ended. Success and failure build the same batch, differing only in status and message. The batch
 * overwrites the global state with the terminal status, removes the lock on the target snapshot,
 * and removes the local-state key of every participating node. The list is returned as an already
 * completed future; the base class adds the coordinator-term write and applies the batch
 * conditionally.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;

/**
 * Delete Snapshot local state listener.
 */
class DeleteSnapshotLocalStateWatch extends LocalSnapshotStateListener {
    /**
     * Initial global state, never replaced. Every field of the terminal state except status and
     * message is copied from it.
     */
    private final DeleteSnapshotGlobalState snapshotState;

    DeleteSnapshotLocalStateWatch(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState,
            DeleteSnapshotGlobalState initialState
    ) {
        super(context, snapshotCoordinatorState, initialState.operationId(), initialState.nodeNames());

        snapshotState = initialState;
    }

    @Override
    protected String nodeNameFromKey(byte[] key) {
        // Delete local-state keys carry the node name, and it is parsed with the delete-specific
        // key layout.
        return MetaStorageKeys.nodeNameFromDeleteLocalStateKey(key);
    }

    @Override
    protected CompletableFuture<List<Operation>> onSnapshotCompleteImpl(UUID operationId, String nodeName) {
        // A successful deletion stores an empty message in the global state.
        return updateStateAndRemoveLocalStates(SnapshotStatus.COMPLETED, "");
    }

    @Override
    protected CompletableFuture<List<Operation>> onSnapshotFailedImpl(UUID operationId, String nodeName, String message) {
        // The message here is the full description built by the base class, which already names
        // the failing node.
        return updateStateAndRemoveLocalStates(SnapshotStatus.FAILED, message);
    }

    private CompletableFuture<List<Operation>> updateStateAndRemoveLocalStates(SnapshotStatus newStatus, String message) {
        var newGlobalState = new DeleteSnapshotGlobalState(
                snapshotState.operationId(),
                newStatus,
                snapshotState.nodeNames(),
                snapshotState.targetSnapshotId(),
                snapshotState.startTime(),
                message,
                snapshotState.parentSnapshotId(),
                snapshotState.snapshotUri()
        );

        // Holds the global-state put, the lock removal and one removal per node, so n nodes give n
        // + 2 operations; for example, three nodes give five.
        List<Operation> operations = new ArrayList<>(1 + snapshotState.nodeNames().size());
        operations.add(Operations.put(
                MetaStorageKeys.deleteSnapshotGlobalStateKey(snapshotState.operationId()),
                DeleteSnapshotGlobalStateSerializer.serialize(newGlobalState)
        ));

        // The lock is keyed by the target snapshot id, not by the operation id used for the other
        // keys.
        operations.add(Operations.remove(MetaStorageKeys.deleteSnapshotLockKey(snapshotState.targetSnapshotId())));

        // Iterates over the initial node set rather than the shrinking expected set, so the keys
        // of nodes that have already reported are removed as well.
        for (String nn : snapshotState.nodeNames()) {
            operations.add(Operations.remove(MetaStorageKeys.deleteSnapshotLocalStateKey(snapshotState.operationId(), nn)));
        }

        return CompletableFuture.completedFuture(operations);
    }
}
