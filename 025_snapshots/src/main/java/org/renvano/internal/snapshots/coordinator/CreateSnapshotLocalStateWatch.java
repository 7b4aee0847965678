/*
 * Turns the end of a create-snapshot operation into Meta Storage operations. On completion or
 * failure, it first stops rebalance tracking for the snapshot. It then builds one put of the new
 * global state, copied from the initial state with only the status and message changed, plus one
 * remove of each node's local state key. The operations are returned in an already completed
 * future and are not executed here. Node names are parsed from create local state keys for the
 * base listener.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;

/**
 * Create Snapshot local state listener: when every node has reported, the global state becomes COMPLETED (or FAILED on the first
 * failure) and the local states are removed; the snapshot is no longer watched for rebalances.
 */
class CreateSnapshotLocalStateWatch extends LocalSnapshotStateListener {
    private final SnapshotCoordinatorState snapshotCoordinatorState;

    /**
     * Initial global state; it is never replaced, so every new global state is derived from it.
     */
    private final CreateSnapshotGlobalState snapshotState;

    CreateSnapshotLocalStateWatch(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState,
            CreateSnapshotGlobalState initialState
    ) {
        // The base listener receives the operation id and the node names taken from the initial
        // state.
        super(context, snapshotCoordinatorState, initialState.operationId(), initialState.nodeNames());

        this.snapshotCoordinatorState = snapshotCoordinatorState;
        snapshotState = initialState;
    }

    @Override
    protected String nodeNameFromKey(byte[] key) {
        return MetaStorageKeys.nodeNameFromCreateLocalStateKey(key);
    }

    @Override
    protected CompletableFuture<List<Operation>> onSnapshotCompleteImpl(UUID operationId, String nodeName) {
        // Completion passes an empty message rather than null.
        return updateStateAndRemoveLocalStates(SnapshotStatus.COMPLETED, "");
    }

    @Override
    protected CompletableFuture<List<Operation>> onSnapshotFailedImpl(UUID operationId, String nodeName, String message) {
        return updateStateAndRemoveLocalStates(SnapshotStatus.FAILED, message);
    }

    private CompletableFuture<List<Operation>> updateStateAndRemoveLocalStates(SnapshotStatus newStatus, String message) {
        // Removed first, so a rebalance seen after this point no longer fails the snapshot.
        snapshotCoordinatorState.rebalanceWatch().removeOperation(snapshotState.snapshotId());

        var newGlobalState = new CreateSnapshotGlobalState(
                snapshotState.operationId(),
                newStatus,
                snapshotState.nodeNames(),
                snapshotState.startTime(),
                snapshotState.tableIds(),
                snapshotState.tableNames(),
                snapshotState.structureNames(),
                snapshotState.structureIds(),
                snapshotState.fromTimestamp(),
                snapshotState.timestamp(),
                message,
                snapshotState.parentSnapshotId(),
                snapshotState.dependentSnapshotIds(),
                snapshotState.snapshotUri(),
                snapshotState.encryptionProviderName()
        );

        // One put plus one remove per node; for example, three nodes give four operations.
        List<Operation> operations = new ArrayList<>(1 + snapshotState.nodeNames().size());
        operations.add(Operations.put(
                MetaStorageKeys.createSnapshotGlobalStateKey(snapshotState.snapshotId()),
                CreateSnapshotGlobalStateSerializer.serialize(newGlobalState)
        ));

        // Every node named in the global state is cleaned up, whether or not it reported.
        for (String nn : snapshotState.nodeNames()) {
            operations.add(Operations.remove(MetaStorageKeys.createSnapshotLocalStateKey(snapshotState.snapshotId(), nn)));
        }

        return CompletableFuture.completedFuture(operations);
    }
}
