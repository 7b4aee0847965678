/*
 * Client-side entry point for snapshot operations. Create, restore and delete requests become
 * network messages stamped with a hybrid timestamp. They go to the meta storage Raft leader, which
 * acts as snapshot coordinator, and its reply yields either the operation ID or a mapped
 * exception. Status queries read operation state straight from meta storage: global entries under
 * a key prefix per operation type, plus per-node local entries when asked for. These are turned
 * into SnapshotOperation records and merged across the three types.
 */
package org.renvano.internal.snapshots;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;
import static org.apache.ignite.internal.util.CompletableFutures.allOfToList;
import static org.apache.ignite.internal.util.CompletableFutures.emptyListCompletedFuture;
import static org.renvano.internal.snapshots.communication.metastorage.OperationType.CREATE;
import static org.renvano.internal.snapshots.communication.metastorage.OperationType.DELETE;
import static org.renvano.internal.snapshots.communication.metastorage.OperationType.RESTORE;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.metastorage.impl.MetaStorageServiceImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.raft.Peer;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.util.subscription.ListAccumulator;
import org.renvano.internal.snapshots.communication.messages.ErrorResponseMessage;
import org.renvano.internal.snapshots.communication.messages.NotCoordinatorMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessagesFactory;
import org.renvano.internal.snapshots.communication.messages.SuccessResponseMessage;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.OperationType;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot facade implementation.
 */
public class SnapshotFacadeImpl implements SnapshotFacade {
    private final ClusterService clusterService;

    private final MetaStorageManagerImpl metaStorageManager;

    /**
     * Supplies the timestamp for any request that doesn't carry its own.
     */
    private final HybridClock clock;

    private final SnapshotMessagesFactory messagesFactory = new SnapshotMessagesFactory();

    /** Constructor. */
    public SnapshotFacadeImpl(ClusterService clusterService, MetaStorageManagerImpl metaStorageManager, HybridClock clock) {
        this.clusterService = clusterService;
        this.metaStorageManager = metaStorageManager;
        this.clock = clock;
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType, Set<String> tableNames
    ) {
        // Passing null makes the request use the current hybrid clock time.
        return createSnapshot(snapshotType, tableNames, null);
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType, Set<String> tableNames, @Nullable Instant timestampNtz
    ) {
        // With no explicit timestamp, the clock's current hybrid time is used. Otherwise the
        // instant's epoch milliseconds are converted to the hybrid timestamp long form, so any
        // sub-millisecond precision in the instant is dropped.
        long hybridTimestampLong = timestampNtz == null ? clock.nowLong() : HybridTimestamp.physicalToLong(timestampNtz.toEpochMilli());

        // The type travels as its ordinal, so the receiving side must use the same SnapshotType
        // constant order.
        NetworkMessage createSnapshotMessage = messagesFactory.createSnapshotMessage()
                .snapshotTypeOrdinal(snapshotType.ordinal())
                .tableNames(tableNames)
                .timestampLong(hybridTimestampLong)
                .build();

        return sendToSnapshotCoordinator(createSnapshotMessage);
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID sourceSnapshotId) {
        // An empty table set means all tables, as the facade contract states.
        return restoreSnapshot(sourceSnapshotId, Set.of());
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID sourceSnapshotId, Set<String> tableNames) {
        // Restore and delete requests always carry the current clock time; only create accepts a
        // timestamp from the caller.
        NetworkMessage restoreSnapshotMessage = messagesFactory.restoreSnapshotMessage()
                .targetSnapshotId(sourceSnapshotId)
                .timestampLong(clock.nowLong())
                .tableNames(tableNames)
                .build();

        return sendToSnapshotCoordinator(restoreSnapshotMessage);
    }

    @Override
    public CompletableFuture<UUID> deleteSnapshot(UUID targetSnapshotId) {
        NetworkMessage deleteSnapshotMessage = messagesFactory.deleteSnapshotMessage()
                .targetSnapshotId(targetSnapshotId)
                .timestampLong(clock.nowLong())
                .build();

        return sendToSnapshotCoordinator(deleteSnapshotMessage);
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList() {
        // All three prefix scans are started before any result is awaited.
        CompletableFuture<List<SnapshotOperation>> createOperations = getOperationsByType(CREATE);
        CompletableFuture<List<SnapshotOperation>> restoreOperations = getOperationsByType(RESTORE);
        CompletableFuture<List<SnapshotOperation>> deleteOperations = getOperationsByType(DELETE);

        return combineFutureLists(createOperations, restoreOperations, deleteOperations)
                .thenApply(operations -> {
                    // Newest first: start times 100, 300 and 200 come out as 300, 200, 100.
                    // Sorting in place works because combineFutureLists returns a mutable
                    // ArrayList.
                    operations.sort(Comparator.comparing(SnapshotOperation::startTimeEpochMilli).reversed());
                    return operations;
                });
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperationById(UUID operationId, boolean localStateInfo) {
        // The ID is looked up under every operation type, because the caller does not say which
        // kind of operation it belongs to.
        CompletableFuture<List<SnapshotOperation>> createOperations = getOperations(operationId, localStateInfo, CREATE);
        CompletableFuture<List<SnapshotOperation>> restoreOperations = getOperations(operationId, localStateInfo, RESTORE);
        CompletableFuture<List<SnapshotOperation>> deleteOperations = getOperations(operationId, localStateInfo, DELETE);

        return combineFutureLists(createOperations, restoreOperations, deleteOperations)
                .thenApply(operations -> {
                    if (operations.isEmpty()) {
                        // Thrown inside the stage, so the returned future fails with a
                        // CompletionException that wraps this exception.
                        throw new SnapshotIllegalArgumentException("Operation with ID " + operationId + " not found");
                    }
                    // When local state is requested, the list can hold one entry per node instead
                    // of a single global entry.
                    return operations;
                });
    }

    private CompletableFuture<List<SnapshotOperation>> getOperations(UUID operationId, boolean localStateInfo, OperationType operation) {
        ByteArray globalKey = operation.metastorageGlobalKey(operationId);

        CompletableFuture<Entry> globalEntry = metaStorageManager.get(globalKey);

        // Global-only view: an entry with no value gives an empty list, otherwise a one-element
        // list.
        if (!localStateInfo) {
            return globalEntry
                    .thenApply(entry -> {
                        SnapshotOperation snapshotOperation = getGlobalSnapshotOperation(entry, operation);
                        return snapshotOperation == null ? List.of() : List.of(snapshotOperation);
                    });
        }

        // The local scan needs the global entry first, because each per-node record copies fields
        // from the global operation.
        return globalEntry.thenCompose(entry -> retrieveLocalStatesInfo(entry, operationId, operation));
    }

    private CompletableFuture<List<SnapshotOperation>> getOperationsByType(OperationType operation) {

        var result = new CompletableFuture<List<SnapshotOperation>>();
        // Each entry under the type's global prefix is mapped to a SnapshotOperation.
        var accumulator = new ListAccumulator<Entry, SnapshotOperation>(entry -> getGlobalSnapshotOperation(entry, operation));
        Flow.Publisher<Entry> cursor = metaStorageManager.prefix(operation.metastorageGlobalPrefix());

        // The subscriber completes result, not this method, which returns before any entry is
        // read.
        cursor.subscribe(accumulator.toSubscriber(result));

        return result;
    }

    private CompletableFuture<List<SnapshotOperation>> retrieveLocalStatesInfo(
            Entry globalEntry,
            UUID operationId,
            OperationType operation) {
        SnapshotOperation globalOperation = getGlobalSnapshotOperation(globalEntry, operation);

        // No global state for this ID and type means no such operation of this kind, so the local
        // entries are not scanned.
        if (globalOperation == null) {
           return emptyListCompletedFuture();
        }

        var localEntries = new CompletableFuture<List<SnapshotOperation>>();
        var accumulator = new ListAccumulator<Entry, SnapshotOperation>(local -> getLocalSnapshotOperation(globalOperation, local, operation));
        // The local entries of one operation share a prefix built from its ID; each key also
        // carries a node name, which getLocalSnapshotOperation recovers.
        Flow.Publisher<Entry> cursorLocal = metaStorageManager.prefix(operation.metastorageLocalPrefix(operationId));

        cursorLocal.subscribe(accumulator.toSubscriber(localEntries));

        return localEntries.thenApply(locals -> {
            // If no node has written local state, the global record is returned so the operation
            // still shows up.
            if (locals.isEmpty()) {
                return List.of(globalOperation);
            }
            return locals;
        });
    }

    @Nullable
    private static SnapshotOperation getGlobalSnapshotOperation(Entry entry, OperationType operation) {
        // A null value is treated as no operation at this key.
        if (entry.value() == null) {
            return null;
        }

        GlobalSnapshotState state;
        UUID targetSnapshotId;
        UUID parentSnapshotId;

        // Only CREATE records a parent snapshot; RESTORE and DELETE instead name the snapshot they
        // act on as the target.
        switch (operation) {
            case CREATE:
                CreateSnapshotGlobalState createState = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());
                state = createState;
                targetSnapshotId = null;
                parentSnapshotId = createState.parentSnapshotId();
                break;

            case RESTORE:
                RestoreSnapshotGlobalState restoreState = RestoreSnapshotGlobalStateSerializer.deserialize(entry.value());
                state = restoreState;
                targetSnapshotId = restoreState.targetSnapshotId();
                parentSnapshotId = null;
                break;

            case DELETE:
                DeleteSnapshotGlobalState deleteState = DeleteSnapshotGlobalStateSerializer.deserialize(entry.value());
                state = deleteState;
                targetSnapshotId = deleteState.targetSnapshotId();
                parentSnapshotId = null;
                break;

            default:
                // Reached only by an OperationType constant other than the three handled here.
                throw new IllegalStateException("Unexpected operation type: " + operation);
        }

        // The start time is the physical, millisecond part of the hybrid timestamp. Node name and
        // row count stay null because this is the cluster-wide view.
        return new SnapshotOperation(
                state.operationId(),
                state.status().name(),
                operation.name(),
                state.timestamp().getPhysical(),
                targetSnapshotId,
                parentSnapshotId,
                state.tableNames(),
                state.description(),
                null,
                null
        );
    }

    private static SnapshotOperation getLocalSnapshotOperation(
            SnapshotOperation globalOperation,
            Entry localStateEntry,
            OperationType operation) {
        // Status, error message, node name and row count come from the local entry, and everything
        // else is copied from the global operation. The local error message fills the description
        // slot.
        LocalSnapshotState local = LocalSnapshotStateSerializer.deserialize(localStateEntry.value());
        // The operation type parses the node name out of the entry key, since it knows its own key
        // layout.
        String nodeName = operation.nodeName(localStateEntry.key());

        return new SnapshotOperation(
                globalOperation.operationId(),
                local.status().name(),
                globalOperation.operation().name(),
                globalOperation.startTimeEpochMilli(),
                globalOperation.targetSnapshotId(),
                globalOperation.parentSnapshotId(),
                globalOperation.tableNames(),
                local.errorMessage(),
                nodeName,
                local.numRows()
        );
    }

    private static <T> CompletableFuture<List<T>> combineFutureLists(
            CompletableFuture<List<T>> first,
            CompletableFuture<List<T>> second,
            CompletableFuture<List<T>> third
    ) {
        // The lists are joined in argument order, so callers get create, then restore, then delete
        // entries. The result is sized exactly, so it never needs to grow.
        return allOfToList(first, second, third)
                .thenApply(lists -> {
                    ArrayList<T> result = new ArrayList<>(lists.get(0).size() + lists.get(1).size() + lists.get(2).size());
                    result.addAll(lists.get(0));
                    result.addAll(lists.get(1));
                    result.addAll(lists.get(2));
                    return result;
                });
    }

    /**
     * The meta storage Raft leader is treated as the snapshot coordinator. Each retry re-enters
     * this method from the top and fetches the service and the leader again.
     */
    private CompletableFuture<UUID> sendToSnapshotCoordinator(NetworkMessage message) {
        // First, get a meta storage service.
        return metaStorageManager.metaStorageService().thenApply(MetaStorageServiceImpl::raftGroupService)
                // Then send the message to the current leader, retrying with a refreshed leader if it is not the coordinator.
                .thenCompose(msRaftService -> {
                    Peer leader = msRaftService.leader();

                    // If the leader is null, refresh it and retry.
                    if (leader == null) {
                        return msRaftService.refreshLeader().thenCompose(v -> sendToSnapshotCoordinator(message));
                    }

                    // Waits up to 10000 ms, that is 10 seconds, for a reply.
                    return clusterService.messagingService()
                            .invoke(leader.consistentId(), message, 10000L)
                            .exceptionally(e -> {
                                // A transport failure becomes a SnapshotException. Throwing here
                                // fails the future, so the thenCompose below is skipped.
                                throw new SnapshotException("Unable to start snapshot operation: " + e.getMessage(), e);
                            })
                            .thenCompose(response -> {
                                if (response instanceof SuccessResponseMessage) {
                                    return completedFuture(((SuccessResponseMessage) response).operationId());
                                } else if (response instanceof NotCoordinatorMessage) {
                                    // Refresh the leader and retry.
                                    return msRaftService.refreshLeader().thenCompose(v -> sendToSnapshotCoordinator(message));
                                } else if (response instanceof ErrorResponseMessage) {
                                    return failedFuture(mapException((ErrorResponseMessage) response));
                                } else {
                                    return failedFuture(new AssertionError("Unexpected response type"));
                                }
                            });
                });
    }

    private static SnapshotException mapException(ErrorResponseMessage response) {
        // Illegal-argument errors keep their own exception type, so callers can tell bad input
        // from other failures; everything else gets the generic snapshot error code.
        if (response.isIllegalArgument()) {
            return new SnapshotIllegalArgumentException(response.errorDescription());
        }

        return new SnapshotException(response.errorDescription());
    }
}
