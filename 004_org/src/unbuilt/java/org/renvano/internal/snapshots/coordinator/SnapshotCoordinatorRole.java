/*
 * Coordinates snapshot creation, restoration and deletion through metastorage records. Taking the
 * role registers a topology listener that fails in-flight operations expecting a departed node,
 * starts cache initialization and subscribes recovery handlers to the three global-state key
 * prefixes. Creation resolves tables at the requested timestamp and the leader's topology, picks a
 * parent for incremental snapshots, watches per-node progress keys, then writes the global state,
 * using a bounded-retry compare-and-set on the parent record. Restore and delete check the stored
 * creation state and hand off to process objects; every SnapshotCoordinatorState built here wraps
 * the same ongoingSnapshots map.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyEventListener;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotIllegalArgumentException;
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Contains logic that should be executed on a node that is a Snapshot Coordinator in the cluster.
 * Snapshot Coordinator is a role that is responsible for managing snapshot creation, deletion and restoration lifecycle,
 * exposing appropriate API to the other processes in the cluster.
 * Note that only one node can be a Snapshot Coordinator at a time, in case of a leader failover the new leader node becomes a new Snapshot Coordinator.
 * The new coordinator reads the state of the ongoing snapshot operations if any, restores it and continues handling them.
 */
public class SnapshotCoordinatorRole {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    /**
     * Number of extra attempts after a lost compare-and-set on the parent record. The public entry
     * passes 3 and each retry passes one less: attempts run with 3, 2, 1 and 0 left, and only a
     * failure seen with 0 left is returned to the caller, so there are at most four attempts.
     */
    private static final int MAX_CAS_RETRIES = 3;

    private final SnapshotManagerContext context;

    /**
     * Asked for the latest snapshot id of each table when an incremental snapshot needs a parent;
     * its init future is the one onBecomeCoordinator returns.
     */
    private final SnapshotsCache cache;

    /** Used to track all in-flight snapshot creation/restoration processes started on the coordinator side. */
    private final Map<UUID, LocalSnapshotStateListener> ongoingSnapshots = new ConcurrentHashMap<>();

    public SnapshotCoordinatorRole(SnapshotManagerContext context) {
        // The public constructor builds a cache from the same context it is given.
        this(context, new SnapshotsCache(context));
    }

    private SnapshotCoordinatorRole(SnapshotManagerContext context, SnapshotsCache cache) {
        this.context = context;
        this.cache = cache;
    }

    /**
     * Called after this node becomes a Snapshot Coordinator in the cluster.
     * Makes all necessary initializations to enable handling of snapshot operation.
     *
     * @param term MetaStorage term the node has become a Snapshot Coordinator at.
     * @return Future that indicates readiness of provided facilities to process snapshot operations.
     */
    public CompletableFuture<Void> onBecomeCoordinator(long term) {
        LOG.info("Node {} became Snapshot Coordinator, starting the failover process.", context.nodeName());

        // The listener reports a failure, on behalf of this node, for each tracked operation whose
        // expected node names include the node that left; operations that do not list that node
        // are left alone.
        context.logicalTopologyService().addEventListener(new LogicalTopologyEventListener() {
            @Override
            public void onNodeLeft(LogicalNode leftNode, LogicalTopologySnapshot newTopology) {
                // ongoingSnapshots is a ConcurrentHashMap, so this iteration can run while other
                // threads add or remove operations without a ConcurrentModificationException.
                ongoingSnapshots.forEach((operationId, localStateListener) -> {
                    if (localStateListener.expectedNodeNames().contains(leftNode.name())) {
                        localStateListener.onSnapshotFailed(
                                context.nodeName(),
                                String.format("Node %s has left the topology", leftNode.name())
                        );
                    }
                });
            }
        });

        // Cache initialization starts before the handlers subscribe, but only its future is
        // returned, so the caller waits for the cache and not for the subscriptions.
        CompletableFuture<Void> cacheInitFuture  = cache.init();

        // A single state object for this term is shared by all three recovery handlers, and it
        // writes into the same ongoingSnapshots map the topology listener reads.
        SnapshotCoordinatorState snapshotCoordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots);

        CreateSnapshotRecoveryHandler createSnapshotRecoveryHandler = new CreateSnapshotRecoveryHandler(context, snapshotCoordinatorState);
        // Each handler receives the entries under its own global-state prefix: creation here, then
        // restoration and deletion below.
        context.metaStorageManager()
                .prefix(MetaStorageKeys.createSnapshotGlobalStatePrefix())
                .subscribe(createSnapshotRecoveryHandler);

        RestoreSnapshotRecoveryHandler restoreSnapshotRecoveryHandler = new RestoreSnapshotRecoveryHandler(
                context,
                snapshotCoordinatorState
        );
        context.metaStorageManager()
                .prefix(MetaStorageKeys.restoreSnapshotGlobalStatePrefix())
                .subscribe(restoreSnapshotRecoveryHandler);

        DeleteSnapshotRecoveryHandler deleteSnapshotRecoveryHandler = new DeleteSnapshotRecoveryHandler(
                context,
                snapshotCoordinatorState
        );
        context.metaStorageManager()
                .prefix(MetaStorageKeys.deleteSnapshotGlobalStatePrefix())
                .subscribe(deleteSnapshotRecoveryHandler);

        return cacheInitFuture;
    }

    /**
     * Handles request to start a snapshot creation process from some node in the cluster (which is assumed as a leader node in the cluster).
     *
     * @param term Term the leader is acting in.
     * @param snapshotType Type of a snapshot.
     * @param timestamp Timestamp that will be used for determining a current snapshot state of the tables.
     * @param tablesToSave Names of the tables to save.
     * @return ID of the snapshot operation.
     */
    public CompletableFuture<UUID> startSnapshotCreation(
            long term,
            SnapshotType snapshotType,
            HybridTimestamp timestamp,
            Set<String> tablesToSave
    ) {
        // Table lookup waits until schema metadata is complete at the timestamp, then runs on the
        // thread pool inside the busy lock. If the lock cannot be entered, the stage fails with
        // NodeStoppingException wrapped in a CompletionException.
        CompletableFuture<Set<CatalogTableDescriptor>> tablesFuture = context.schemaSyncService()
                .waitForMetadataCompleteness(timestamp)
                .thenApplyAsync(v -> {
                    if (!context.busyLock().enterBusy()) {
                        throw new CompletionException(new NodeStoppingException());
                    }
                    try {
                        // An empty name set selects every table of the catalog version active at
                        // the timestamp; otherwise each name is resolved, and any unknown name
                        // fails the request.
                        return tablesToSave.isEmpty() ? getAllTables(timestamp) : getTables(tablesToSave, timestamp);
                    } finally {
                        // Runs only after a successful enterBusy, so every entry is matched by one
                        // leave, even when the lookup throws.
                        context.busyLock().leaveBusy();
                    }
                }, context.threadPool());

        // Topology is requested at the same time as the table lookup, and both results feed the
        // combine step below.
        CompletableFuture<LogicalTopologySnapshot> logicalTopologyFuture = context.logicalTopologyService()
                .logicalTopologyOnLeader();

        return tablesFuture
                .thenCombineAsync(logicalTopologyFuture, (tables, topology) -> {
                    // Both sets are sized for the table count. Ids drive the parent lookup, and
                    // the ids and names are both stored in the new global state.
                    var tableIds = new HashSet<Integer>(IgniteUtils.capacity(tables.size()));
                    var tableNames = new HashSet<String>(IgniteUtils.capacity(tables.size()));

                    for (CatalogTableDescriptor descriptor : tables) {
                        tableIds.add(descriptor.id());
                        tableNames.add(descriptor.name());
                    }

                    // The combine step itself returns a future, so thenCompose(identity) flattens
                    // the nested future into the operation id.
                    return startSnapshotCreation(MAX_CAS_RETRIES, term, snapshotType, timestamp, tableIds, tableNames, topology);
                }, context.threadPool())
                .thenCompose(Function.identity());
    }

    /**
     * Makes one attempt to write the creation state. After a lost compare-and-set on the parent it
     * calls itself with one fewer retry, keeping the same tables and topology but reading the
     * parent again.
     */
    private CompletableFuture<UUID> startSnapshotCreation(
            int retriesLeft,
            long term,
            SnapshotType snapshotType,
            HybridTimestamp timestamp,
            Set<Integer> tableIds,
            Set<String> tableNames,
            LogicalTopologySnapshot topology
    ) {
        return getParentSnapshotIfNeeded(snapshotType, tableIds, tableNames)
                .thenComposeAsync(parentSnapshot -> {
                    // The names of the nodes in the leader's topology at request time become the
                    // operation's expected participants.
                    Set<String> nodeNames = topology.nodes().stream()
                            .map(ClusterNodeImpl::name)
                            .collect(Collectors.toSet());

                    // The new state starts as STARTED with a fresh random UUID, an empty
                    // description and no dependents. A full snapshot covers MIN_VALUE up to the
                    // timestamp; an incremental one starts at the parent's toTs and records the
                    // parent's id.
                    CreateSnapshotGlobalState newSnapshot = new CreateSnapshotGlobalState(
                            UUID.randomUUID(),
                            SnapshotStatus.STARTED,
                            nodeNames,
                            tableIds,
                            tableNames,
                            parentSnapshot == null ? HybridTimestamp.MIN_VALUE : parentSnapshot.toTs(),
                            timestamp,
                            "",
                            parentSnapshot == null ? null : parentSnapshot.snapshotId(),
                            Collections.emptySet()
                    );

                    LOG.info("Starting snapshot creation, initial state: {}", newSnapshot);

                    // The progress watch is registered before the global state is written, so
                    // local-state keys under the new snapshot id are already watched when the
                    // record appears. Every failure path below unregisters and cancels it.
                    CreateSnapshotLocalStateWatch localStateWatch = new CreateSnapshotLocalStateWatch(
                            context,
                            new SnapshotCoordinatorState(term, ongoingSnapshots),
                            newSnapshot
                    );
                    context.metaStorageManager().registerPrefixWatch(
                            MetaStorageKeys.createSnapshotLocalStatePrefix(newSnapshot.snapshotId()),
                            localStateWatch
                    );

                    // Without a parent there is nothing to compare, so the global state and the
                    // coordinator term for the operation are written together with no condition.
                    if (parentSnapshot == null) {
                        return context.metaStorageManager()
                                .putAll(Map.of(
                                        MetaStorageKeys.createSnapshotGlobalStateKey(newSnapshot.snapshotId()),
                                        CreateSnapshotGlobalStateSerializer.serialize(newSnapshot),
                                        MetaStorageKeys.coordinatorTermKey(newSnapshot.operationId()),
                                        ByteUtils.longToBytes(term)
                                ))
                                .whenComplete((v, e) -> {
                                    // On a write error only the watch is removed; whenComplete
                                    // passes the same error on, so the caller's future still
                                    // fails.
                                    if (e != null) {
                                        context.metaStorageManager().unregisterWatch(localStateWatch);
                                        localStateWatch.cancel();
                                    }
                                })
                                .thenApply(v -> newSnapshot.operationId());
                    } else {
                        // A new set is built, so the parent's own set stays as it was read; the
                        // condition below serializes that unchanged parent.
                        Set<UUID> newDependentSnapshotIds = new HashSet<>(parentSnapshot.dependentSnapshotIds());
                        newDependentSnapshotIds.add(newSnapshot.snapshotId());

                        // The updated parent record matches the one read in every field except its
                        // dependents, which now include the new snapshot's id.
                        CreateSnapshotGlobalState newParentSnapshot = new CreateSnapshotGlobalState(
                                parentSnapshot.operationId(),
                                parentSnapshot.status(),
                                parentSnapshot.nodeNames(),
                                parentSnapshot.tableIds(),
                                parentSnapshot.tableNames(),
                                parentSnapshot.fromTs(),
                                parentSnapshot.toTs(),
                                parentSnapshot.description(),
                                parentSnapshot.parentSnapshotId(),
                                newDependentSnapshotIds
                        );

                        // Compare-and-set: the three puts (new state, updated parent, coordinator
                        // term) apply only if the stored parent bytes still equal the parent as
                        // read. Otherwise nothing is written, the empty else-list runs, and invoke
                        // yields false.
                        return context.metaStorageManager()
                                .invoke(
                                        Conditions.value(
                                                MetaStorageKeys.createSnapshotGlobalStateKey(parentSnapshot.snapshotId())
                                        ).eq(CreateSnapshotGlobalStateSerializer.serialize(parentSnapshot)),
                                        List.of(
                                                Operations.put(
                                                        MetaStorageKeys.createSnapshotGlobalStateKey(newSnapshot.snapshotId()),
                                                        CreateSnapshotGlobalStateSerializer.serialize(newSnapshot)
                                                ),
                                                Operations.put(
                                                        MetaStorageKeys.createSnapshotGlobalStateKey(parentSnapshot.snapshotId()),
                                                        CreateSnapshotGlobalStateSerializer.serialize(newParentSnapshot)
                                                ),
                                                Operations.put(
                                                        MetaStorageKeys.coordinatorTermKey(newSnapshot.operationId()),
                                                        ByteUtils.longToBytes(term)
                                                )
                                        ),
                                        List.of()
                                )
                                .whenComplete((success, e) -> {
                                    // An error here is separate from a false result: the watch is
                                    // dropped and the error reaches the caller without a retry.
                                    if (e != null) {
                                        context.metaStorageManager().unregisterWatch(localStateWatch);
                                        localStateWatch.cancel();
                                    }
                                })
                                .thenComposeAsync(success -> {
                                    if (success) {
                                        return CompletableFuture.completedFuture(newSnapshot.operationId());
                                    } else {
                                        // A lost comparison means another writer changed the
                                        // parent first. The watch for this attempt's snapshot id
                                        // is removed, because a retry makes a new state with a new
                                        // id and its own watch.
                                        context.metaStorageManager().unregisterWatch(localStateWatch);

                                        // FIXME: We do not remove createSnapshotLocalStateKey here because
                                        // FIXME: we have no guarantee that snapshot progress has not been reported by some node already.

                                        localStateWatch.cancel();

                                        // Example: starting at 3, the fourth failed attempt sees 0
                                        // here and returns a SnapshotException instead of
                                        // retrying.
                                        if (retriesLeft <= 0) {
                                            LOG.warn("Failed to update parent snapshot, can not CAS parent snapshot state");
                                            return CompletableFuture.failedFuture(
                                                    new SnapshotException(
                                                            "Failed to update parent snapshot after all retries, "
                                                                    + "parent snapshot is updated by another process")
                                            );
                                        } else {
                                            // The retry reads the cache and the parent record
                                            // again, so it compares against the parent's latest
                                            // stored bytes.
                                            return startSnapshotCreation(
                                                    retriesLeft - 1, term, snapshotType, timestamp, tableIds, tableNames, topology
                                            );
                                        }
                                    }
                                }, context.threadPool());
                    }
                }, context.threadPool());
    }

    /**
     * FULL needs no parent and completes with null; INCREMENTAL looks one up. Any other type is
     * thrown, and because callers run inside async stages, it reaches the requester as a failed
     * future.
     */
    private CompletableFuture<@Nullable CreateSnapshotGlobalState> getParentSnapshotIfNeeded(
            SnapshotType snapshotType,
            Set<Integer> tableIds,
            Set<String> tableNames
    ) {
        switch (snapshotType) {
            case FULL:
                return CompletableFutures.nullCompletedFuture();
            case INCREMENTAL:
                return getParentSnapshot(tableIds, tableNames);
            default:
                throw new SnapshotIllegalArgumentException("Unknown snapshot type: " + snapshotType);
        }
    }

    /**
     * Returns an id only when every table has the same latest snapshot id. For example, tables 1
     * and 2 both latest A gives A; 1 to A and 2 to B gives null; an empty set gives null.
     * Objects.equals lets null entries compare without an exception.
     */
    private @Nullable UUID findParentSnapshotId(Set<Integer> tableIds) {
        @Nullable UUID result = null;

        Iterator<Integer> it = tableIds.iterator();

        if (it.hasNext()) {
            // A single frame is read once, so every table is compared against the same cache view.
            SnapshotsCache.CacheFrame cache = this.cache.get();

            result = cache.getLatestSnapshotId(it.next());

            while (it.hasNext()) {
                UUID snapshotId = cache.getLatestSnapshotId(it.next());
                if (!Objects.equals(snapshotId, result)) {
                    result = null;

                    // The first mismatch settles the result, so the remaining tables are not
                    // checked.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Fails when the tables have no common latest snapshot, when its record is gone from
     * metastorage, or when that record is not COMPLETED; otherwise it returns the stored parent
     * state.
     */
    private CompletableFuture<CreateSnapshotGlobalState> getParentSnapshot(Set<Integer> tableIds, Set<String> tableNames) {
        UUID parentSnapshotId = findParentSnapshotId(tableIds);

        if (parentSnapshotId == null) {
            return CompletableFuture.failedFuture(
                    new SnapshotException("No parent snapshot found for the tables: " + tableNames)
            );
        }

        return context.metaStorageManager()
                .get(MetaStorageKeys.createSnapshotGlobalStateKey(parentSnapshotId))
                .thenApply(entry -> {
                    // The cache can name a snapshot whose record has since been removed, so the
                    // stored entry is checked as well.
                    if (SnapshotUtils.isMissing(entry)) {
                        LOG.warn(
                                "Parent snapshot with ID {} is missing, can not use it for the new snapshot",
                                parentSnapshotId
                        );

                        throw new SnapshotException("Parent snapshot is not longer available");
                    }

                    var result = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

                    // Only a COMPLETED parent is accepted; a STARTED, PREPARED or FAILED one fails
                    // the incremental request.
                    if (result.status() != SnapshotStatus.COMPLETED) {
                        LOG.warn(
                                "Parent snapshot with ID {} is in {} state, can not use it for new incremental snapshot",
                                parentSnapshotId, result.status()
                        );
                        throw new SnapshotException("Parent snapshot is in inconsistent state");
                    }

                    return result;
                });
    }

    /**
     * Handles request to start a snapshot restoration from some node in the cluster (which is assumed as a leader node in the cluster).
     *
     * @param term Term the leader is acting in.
     * @param timestamp Timestamp that will be used for determining a current restoration state of the tables.
     * @param targetSnapshotId ID of the snapshot to restore.
     * @param tablesToRestore Names of the tables to restore.
     * @return ID of the snapshot restore operation.
     */
    public CompletableFuture<UUID> prepareSnapshotRestoration(
            long term,
            HybridTimestamp timestamp,
            UUID targetSnapshotId,
            Set<String> tablesToRestore
    ) {
        // Reads the target's creation state and checks it, then builds a PREPARED restore state
        // with a fresh id, the current topology's node names and the requested tables, and hands
        // it to a restoration process. The result is that state's operation id.
        return
                context.metaStorageManager()
                        .get(MetaStorageKeys.createSnapshotGlobalStateKey(targetSnapshotId))
                        .thenAccept(entry -> {
                            if (SnapshotUtils.isMissing(entry)) {
                                return;
                            }

                            CreateSnapshotGlobalState createGlobalState = CreateSnapshotGlobalStateSerializer
                                    .deserialize(entry.value());

                            // The exception thrown here fails the whole chain, so topology is not
                            // fetched for a target that is not COMPLETED.
                            validateForRestoration(createGlobalState);
                        })
                        .thenCompose(ignored -> context.logicalTopologyService().logicalTopologyOnLeader())
                        .thenApplyAsync(topology -> {
                            Set<String> nodeNames = topology.nodes().stream()
                                    .map(ClusterNodeImpl::name)
                                    .collect(Collectors.toSet());

                            RestoreSnapshotGlobalState restoreGlobalState = new RestoreSnapshotGlobalState(
                                    UUID.randomUUID(),
                                    SnapshotStatus.PREPARED,
                                    nodeNames,
                                    tablesToRestore,
                                    targetSnapshotId,
                                    -1,
                                    timestamp,
                                    ""
                            );

                            // A fresh state object for this term still shares ongoingSnapshots, so
                            // the restore is visible to the topology listener.
                            SnapshotCoordinatorState coordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots);
                            SnapshotRestorationProcess restorationProcess =
                                    new SnapshotRestorationProcess(context, coordinatorState);

                            // The operation id is returned only after the restoration process
                            // finishes its prepare step.
                            return restorationProcess.prepareSnapshotRestoration(restoreGlobalState)
                                    .thenApply(v -> restoreGlobalState.operationId());
                        }, context.threadPool())
                        .thenCompose(Function.identity());
    }

    /**
     * The catalog version active at the timestamp fixes which tables count as all; they are copied
     * into a new set.
     */
    private Set<CatalogTableDescriptor> getAllTables(HybridTimestamp timestamp) {
        int catalogVersion = context.catalogManager().activeCatalogVersion(timestamp.longValue());
        return new HashSet<>(context.catalogManager().tables(catalogVersion));
    }

    private Set<CatalogTableDescriptor> getTables(Collection<String> tableNames, HybridTimestamp timestamp) {
        // Names are resolved in the schema of the catalog version active at the timestamp, not the
        // latest one.
        int catalogVersion = context.catalogManager().activeCatalogVersion(timestamp.longValue());

        CatalogSchemaDescriptor schemaDescriptor = context.catalogManager().schema(catalogVersion);

        // A missing schema fails the lookup before any name is checked.
        if (schemaDescriptor == null) {
            throw new SnapshotException("Default schema does not exist.");
        }

        var tables = new HashSet<CatalogTableDescriptor>(IgniteUtils.capacity(tableNames.size()));
        // Stays null while every name resolves, and the list is created at the first miss, so this
        // serves as the failure flag.
        List<String> missingTableNames = null;

        for (String tableName : tableNames) {
            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName);

            if (tableDescriptor == null) {
                if (missingTableNames == null) {
                    missingTableNames = new ArrayList<>();
                }

                missingTableNames.add(tableName);
            } else {
                tables.add(tableDescriptor);
            }
        }

        if (missingTableNames != null) {
            // Every missing name is gathered before one error is thrown, in sorted order: names b
            // and a both missing give "Tables with names [a, b] do not exist."
            Collections.sort(missingTableNames);

            throw new SnapshotIllegalArgumentException(String.format("Tables with names %s do not exist.", missingTableNames));
        }

        return tables;
    }

    /**
     * Handles request to start a snapshot deletion from some node in the cluster (which is assumed as a leader node in the cluster).
     *
     * @param targetSnapshotId ID of the snapshot to delete.
     * @return ID of the delete snapshot operation.
     */
    public CompletableFuture<UUID> prepareSnapshotDeletion(
            long term,
            HybridTimestamp timestamp,
            UUID targetSnapshotId
    ) {
        // Deletion needs an existing creation state in FAILED or COMPLETED status. It then runs a
        // deletion process at the timestamp and returns that process's operation id.
        ByteArray createStateKey = MetaStorageKeys.createSnapshotGlobalStateKey(targetSnapshotId);

        CompletableFuture<CreateSnapshotGlobalState> createGlobalStateFuture = context.metaStorageManager().get(createStateKey)
                .thenApply(createGlobalStateEntry -> {
                    if (SnapshotUtils.isMissing(createGlobalStateEntry)) {
                        // Unlike restoration, an absent creation record is rejected here as an
                        // invalid argument.
                        throw new SnapshotIllegalArgumentException(String.format("Snapshot does not exist [snapshotId=%s]", targetSnapshotId));
                    }

                    CreateSnapshotGlobalState createGlobalState = CreateSnapshotGlobalStateSerializer
                            .deserialize(createGlobalStateEntry.value());

                    validateForDeletion(createGlobalState);

                    return createGlobalState;
                });

        return createGlobalStateFuture
                .thenComposeAsync(createGlobalState -> IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
                    SnapshotCoordinatorState coordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots);
                    SnapshotDeletionProcess deletionProcess = new SnapshotDeletionProcess(context, coordinatorState);

                    return deletionProcess.prepareSnapshotDeletion(timestamp, createGlobalState)
                            .thenApply(GlobalSnapshotState::operationId);
                }), context.threadPool());
    }

    /**
     * Only finished snapshots, FAILED or COMPLETED, may be deleted; STARTED and PREPARED are
     * rejected as still in progress, and any other status is rejected with its name.
     */
    private static void validateForDeletion(CreateSnapshotGlobalState createGlobalState) {
        switch (createGlobalState.status()) {
            case FAILED:
            case COMPLETED:
                return;
            case STARTED:
            case PREPARED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is not in COMPLETED state.", createGlobalState.snapshotId())
                );
            default:
                throw new SnapshotIllegalArgumentException(
                        String.format(
                                "Snapshot with ID %s has an unknown status: %s",
                                createGlobalState.snapshotId(),
                                createGlobalState.status()
                        )
                );
        }
    }

    /**
     * Only COMPLETED may be restored. FAILED, STARTED and PREPARED each get their own message, and
     * any other status is rejected with its name.
     */
    private static void validateForRestoration(CreateSnapshotGlobalState createGlobalState) {
        switch (createGlobalState.status()) {
            case FAILED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is in FAILED state, can not restore.", createGlobalState.snapshotId())
                );
            case COMPLETED:
                return;
            case STARTED:
            case PREPARED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is not in COMPLETED state.", createGlobalState.snapshotId())
                );
            default:
                throw new SnapshotIllegalArgumentException(
                        String.format(
                                "Snapshot with ID %s has an unknown status: %s",
                                createGlobalState.snapshotId(),
                                createGlobalState.status()
                        )
                );
        }
    }
}
