/*
 * Runs snapshot create, restore and delete operations on the node that acts as snapshot
 * coordinator. When the node becomes coordinator, it registers a topology listener that fails
 * ongoing snapshots that expect a departed node. It also registers the rebalance watch,
 * initializes the snapshots cache and subscribes recovery handlers to the create, restore and
 * delete global-state prefixes in the Meta Storage. Creation resolves tables and structures from
 * the catalog at the requested timestamp and waits for schema sync, topology and primary replicas.
 * It then writes the initial STARTED global state; for incremental snapshots it also
 * compare-and-sets the parent's dependent ids, retrying a bounded number of times. Restoration and
 * deletion read and check the target's create state, then hand off to SnapshotRestorationProcess
 * or SnapshotDeletionProcess, sharing ongoingSnapshots and the rebalance watch through each
 * SnapshotCoordinatorState built here.
 */
package org.renvano.internal.snapshots.coordinator;

import static java.util.Collections.emptySet;
import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;
import static org.apache.ignite.internal.hlc.HybridTimestamp.MIN_VALUE;
import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.revision;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.util.ByteUtils.longToBytesKeepingOrder;
import static org.apache.ignite.internal.util.CollectionUtils.concat;
import static org.apache.ignite.internal.util.CollectionUtils.mapToImmutableSet;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;
import static org.apache.ignite.table.QualifiedNameHelper.fromNormalized;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.coordinatorTermKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.createSnapshotGlobalStateKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.createSnapshotLocalStatePrefix;
import static org.renvano.internal.snapshots.structure.StructureHandler.getStructureHandlers;

import java.time.Instant;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyEventListener;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotIllegalArgumentException;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotNotFoundException;
import org.renvano.internal.snapshots.SnapshotStructuresNotFoundException;
import org.renvano.internal.snapshots.SnapshotTablesNotFoundException;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.signature.SnapshotSignature;
import org.renvano.internal.snapshots.structure.Structure;
import org.renvano.internal.snapshots.structure.StructureHandler;
import org.jetbrains.annotations.Nullable;

/**
 * Coordinator role for the snapshot manager. Runs Meta Store watch listeners and starts snapshot operations when the local node
 * is the Snapshot Coordinator.
 */
public class SnapshotCoordinatorRole {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotCoordinatorRole.class);
    /**
     * Starting value of retriesLeft for a creation request. A lost compare-and-set retries only
     * while retriesLeft is above zero, so 3 allows four CAS attempts in all: 3, 2, 1 and 0, and
     * the fourth loss fails the request.
     */
    private static final int MAX_CAS_RETRIES = 3;

    /**
     * Source of every service used here: clocks, catalog, Meta Storage, topology, file system, key
     * manager, thread pool and busy lock.
     */
    private final SnapshotManagerContext context;

    /**
     * Maps table and structure ids to the latest snapshot id containing them; findParentSnapshotId
     * reads it to pick the parent of an incremental snapshot, and onBecomeCoordinator starts its
     * initialization.
     */
    private final SnapshotsCache cache;

    /** Operation IDs mapped to ongoing snapshots managed by the coordinator. */
    private final ConcurrentMap<UUID, LocalSnapshotStateListener> ongoingSnapshots = new ConcurrentHashMap<>();

    /**
     * Built over the same ongoingSnapshots map; creation adds each new snapshot's tables to it and
     * removes them again whenever the registrations are undone.
     */
    private final SnapshotRebalanceWatch rebalanceWatch;

    /**
     * Builds the cache from the same context, so the cache and the role read the same Meta Storage
     * and catalog.
     */
    public SnapshotCoordinatorRole(SnapshotManagerContext context) {
        this(context, new SnapshotsCache(context));
    }

    private SnapshotCoordinatorRole(SnapshotManagerContext context, SnapshotsCache cache) {
        this.context = context;
        this.cache = cache;
        this.rebalanceWatch = new SnapshotRebalanceWatch(context, ongoingSnapshots);
    }

    /**
     * Called when the local node becomes the Snapshot Coordinator (SC). Starts all necessary watches and listeners.
     */
    public CompletableFuture<Void> onBecomeCoordinator(long term) {
        // The steps below run in order but are not chained; only the cache initialization is
        // reflected in the returned future.
        LOG.info("Node {} became Snapshot Coordinator, starting the failover process.", context.nodeName());

        // Checks every ongoing snapshot on each node departure and fails those whose expected node
        // names include the departed node; the failure is attributed to this coordinator's node
        // name.
        context.logicalTopologyService().addEventListener(new LogicalTopologyEventListener() {
            @Override
            public void onNodeLeft(LogicalNode leftNode, LogicalTopologySnapshot newTopology) {
                // When a node leaves, mark the snapshots that expect this node as failed.
                ongoingSnapshots.forEach((operationId, localStateListener) -> {
                    if (localStateListener.expectedNodeNames().contains(leftNode.name())) {
                        localStateListener.onSnapshotFailed(context.nodeName(), format("Node {} has left the topology", leftNode.name()));
                    }
                });
            }
        });

        // Registered before the recovery handlers subscribe, so operations recovered below can be
        // tracked by the watch.
        rebalanceWatch.register();

        // Started before the subscriptions but awaited only by the caller, through the returned
        // future.
        CompletableFuture<Void> cacheInitFuture = cache.init();

        // One state object carrying this term is shared by all three recovery handlers.
        SnapshotCoordinatorState snapshotCoordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots, rebalanceWatch);

        CreateSnapshotRecoveryHandler createSnapshotRecoveryHandler =
                new CreateSnapshotRecoveryHandler(context, snapshotCoordinatorState);
        // Each handler is subscribed to entries under its own global-state prefix; the three
        // subscriptions are independent of each other.
        context.metaStorageManager().prefix(MetaStorageKeys.createSnapshotGlobalStatePrefix())
                .subscribe(createSnapshotRecoveryHandler);

        RestoreSnapshotRecoveryHandler restoreSnapshotRecoveryHandler =
                new RestoreSnapshotRecoveryHandler(context, snapshotCoordinatorState);
        context.metaStorageManager().prefix(MetaStorageKeys.restoreSnapshotGlobalStatePrefix())
                .subscribe(restoreSnapshotRecoveryHandler);

        DeleteSnapshotRecoveryHandler deleteSnapshotRecoveryHandler =
                new DeleteSnapshotRecoveryHandler(context, snapshotCoordinatorState);
        context.metaStorageManager().prefix(MetaStorageKeys.deleteSnapshotGlobalStatePrefix())
                .subscribe(deleteSnapshotRecoveryHandler);

        // Completing this future says only that the cache is ready; the subscriptions above may
        // still be delivering entries.
        return cacheInitFuture;
    }

    /**
     * Creates full/incremental snapshot operation. This method is an entry point to asynchronously start snapshot creation.
     */
    public CompletableFuture<UUID> startSnapshotCreation(
            long term,
            SnapshotType snapshotType,
            Instant startTime,
            HybridTimestamp timestamp,
            Set<String> tablesToSave,
            Set<String> structuresToSave,
            @Nullable String destination,
            @Nullable String encryptionProviderName
    ) {
        // Rejected up front, before any asynchronous work: a timestamp later than the current
        // clock value fails the returned future immediately.
        HybridTimestamp current = context.clock().current();
        if (context.clockService().after(timestamp, current)) {
            return failedFuture(new SnapshotException(
                    format("Timestamp provided is in the future: {}. Current time is {}", timestamp, current)));
        }
        // Schema sync for the timestamp and the leader's logical topology are requested in
        // parallel; thenCombine below waits for both.
        CompletableFuture<Void> schemaSyncFuture = context.schemaSyncService().waitForMetadataCompleteness(timestamp);

        CompletableFuture<LogicalTopologySnapshot> logicalTopologyFuture = context.logicalTopologyService().logicalTopologyOnLeader();

        // Resolved once here, so retries of the CAS step reuse the same URI; a null destination is
        // passed through to the file system manager as is.
        SnapshotUri snapshotUri = context.snapshotFileSystemManager().snapshotUri(destination);

        // The combining lambda returns a future, so the chain yields a future of a future, which
        // thenCompose(Function.identity()) at the end flattens; the lambda body runs under the
        // busy lock.
        return schemaSyncFuture
                .thenCombine(logicalTopologyFuture, (v, logicalTopologySnapshot) -> inBusyLockAsync(context.busyLock(), () -> {
                    // Tables and structures are resolved in the catalog version active at the
                    // snapshot timestamp, not in the latest one.
                    Catalog catalog = context.catalogManager().activeCatalog(timestamp.longValue());

                    // Both sets empty means "save everything": every table outside the SYSTEM
                    // schema. Otherwise only the named tables are taken, so naming only structures
                    // yields an empty table set from getTables.
                    Collection<CatalogTableDescriptor> tables = tablesToSave.isEmpty() && structuresToSave.isEmpty()
                            ? tablesWithoutSystem(catalog)
                            : getTables(tablesToSave, catalog);

                    Set<Structure> structures;
                    // Same condition as above; for example, tablesToSave={"PUBLIC.T"} and no
                    // structures takes only T's table plus the structures T depends on, via
                    // getStructures.
                    if (tablesToSave.isEmpty() && structuresToSave.isEmpty()) {
                        // Saving everything, load all structures
                        structures = getAllStructures(catalog);
                    } else {
                        structures = getStructures(structuresToSave, catalog, tables);
                    }

                    // Add system tables for all dependencies.
                    structures.forEach(structure -> tables.add(structure.systemTable()));

                    // Waits for primary replicas of every table, system tables included, before
                    // the state is written; the rest runs on the context thread pool.
                    return SnapshotUtils.awaitPrimaryReplicas(context, tables, catalog).thenComposeAsync(v0 -> {
                        HashSet<Integer> tableIds = new HashSet<>(IgniteUtils.capacity(tables.size()));
                        HashSet<QualifiedName> tableNames = new HashSet<>(IgniteUtils.capacity(tables.size()));

                        // Ids and schema-qualified names are collected together, so the two sets
                        // always describe the same tables.
                        for (CatalogTableDescriptor table : tables) {
                            CatalogSchemaDescriptor schema = catalog.schema(table.schemaId());
                            // Every table descriptor comes from this catalog, so its schema is
                            // expected to exist in it.
                            assert schema != null;

                            QualifiedName qualifiedName = fromNormalized(schema.name(), table.name());

                            tableIds.add(table.id());
                            tableNames.add(qualifiedName);
                        }

                        // Structure ids and names are stored separately, as the global state keeps
                        // them.
                        Set<Integer> structureIds = structures.stream().map(Structure::id).collect(Collectors.toSet());
                        Set<QualifiedName> structureNames = structures.stream().map(Structure::name).collect(Collectors.toSet());

                        // Enters the CAS-retry loop with the full retry budget.
                        return startSnapshotCreation(
                                MAX_CAS_RETRIES,
                                term,
                                snapshotType,
                                startTime,
                                timestamp,
                                tables,
                                tableIds,
                                tableNames,
                                structureIds,
                                structureNames,
                                logicalTopologySnapshot,
                                snapshotUri,
                                encryptionProviderName
                        );
                    }, context.threadPool());
                }))
                .thenCompose(Function.identity());
    }

    /**
     * Creates full/incremental snapshot operation: stores the initial global operation state (status=STARTED) in the Meta Storage
     * and registers a watch on the local operation states. For an incremental snapshot the parent snapshot state is updated with
     * a compare-and-set, which is retried on conflict while {@code retriesLeft} allows.
     */
    private CompletableFuture<UUID> startSnapshotCreation(
            int retriesLeft,
            long term,
            SnapshotType snapshotType,
            Instant startTime,
            HybridTimestamp timestamp,
            Collection<CatalogTableDescriptor> tables,
            Set<Integer> tableIds,
            Set<QualifiedName> tableNames,
            Set<Integer> structureIds,
            Set<QualifiedName> structureNames,
            LogicalTopologySnapshot logicalTopologySnapshot,
            SnapshotUri snapshotUri,
            @Nullable String encryptionProviderName
    ) {
        // Yields null for a FULL snapshot, or the parent's Meta Storage entry for an INCREMENTAL
        // one; that entry's revision guards the parent update below.
        return getParentSnapshotIfNeeded(snapshotType, tableIds, structureIds, tableNames, structureNames)
                .thenComposeAsync(parentSnapshotEntry -> {
                    // The entry is kept next to the decoded state because trySaveSnapshotState
                    // needs its revision.
                    CreateSnapshotGlobalState parentSnapshot = parentSnapshotEntry == null
                            ? null
                            : CreateSnapshotGlobalStateSerializer.deserialize(parentSnapshotEntry.value());

                    // The expected node set is every node in the topology taken when the request
                    // started; retries reuse that same topology.
                    Set<String> nodeNames = logicalTopologySnapshot.nodes().stream()
                            .map(ClusterNodeImpl::name)
                            .collect(toSet());

                    // A new id is generated on each attempt, so a retried attempt never reuses the
                    // id of an attempt whose registrations were undone.
                    UUID snapshotId = UUID.randomUUID();

                    // A full snapshot starts from MIN_VALUE; an incremental one starts from the
                    // parent's timestamp and records the parent's id. It begins with an empty
                    // description and no dependents.
                    CreateSnapshotGlobalState newSnapshot = new CreateSnapshotGlobalState(
                            snapshotId,
                            SnapshotStatus.STARTED,
                            nodeNames,
                            startTime,
                            tableIds,
                            tableNames,
                            structureNames,
                            structureIds,
                            parentSnapshot == null ? MIN_VALUE : parentSnapshot.timestamp(),
                            timestamp,
                            "",
                            parentSnapshot == null ? null : parentSnapshot.snapshotId(),
                            emptySet(),
                            snapshotUri,
                            encryptionProviderName
                    );

                    LOG.info("Starting snapshot creation, initial state: {}", newSnapshot);

                    // The rebalance watch and the local-state watch are registered before the
                    // global state is written; every failing path below undoes both.
                    rebalanceWatch.addOperation(snapshotId, tables);

                    CreateSnapshotLocalStateWatch localStateWatch = new CreateSnapshotLocalStateWatch(
                            context,
                            new SnapshotCoordinatorState(term, ongoingSnapshots, rebalanceWatch),
                            newSnapshot
                    );

                    // Watches the local states that nodes report under this snapshot id.
                    context.metaStorageManager().registerPrefixWatch(createSnapshotLocalStatePrefix(snapshotId), localStateWatch);

                    // Snapshot metadata is written before any global state; for destinations that
                    // are not single-copy this is an already completed no-op.
                    CompletableFuture<Void> snapshotMetaFuture = saveSnapshotMeta(newSnapshot, snapshotUri, encryptionProviderName);

                    // Full snapshot: the global state and the coordinator term are written
                    // together with putAll, without any condition.
                    if (parentSnapshot == null) {
                        return snapshotMetaFuture
                                .thenCompose(v -> context.metaStorageManager().putAll(Map.of(
                                        createSnapshotGlobalStateKey(snapshotId), CreateSnapshotGlobalStateSerializer.serialize(newSnapshot),
                                        coordinatorTermKey(newSnapshot.operationId()), longToBytesKeepingOrder(term)
                                )))
                                .whenComplete((v, e) -> {
                                    // Any failure, in the metadata write or the put, undoes the
                                    // local registrations; the exception still reaches the caller.
                                    if (e != null) {
                                        removeLocalRegistrations(snapshotId, localStateWatch);
                                    }
                                })
                                .thenApply(v -> snapshotId);
                    }
                    // Incremental snapshot: the new state and the updated parent are written only
                    // if the parent has not changed since it was read.
                    return snapshotMetaFuture
                            .thenCompose(v -> trySaveSnapshotState(term, parentSnapshot, parentSnapshotEntry.revision(), newSnapshot))
                            .whenComplete((success, e) -> {
                                // Only exceptional completion is handled here; a lost CAS
                                // completes normally with false and is handled in the next stage.
                                if (e != null) {
                                    removeLocalRegistrations(snapshotId, localStateWatch);
                                }
                            })
                            .thenComposeAsync(success -> {
                                if (success) {
                                    return completedFuture(snapshotId);
                                } else {
                                    // Lost CAS: the same three registrations are undone, matching
                                    // removeLocalRegistrations, before a retry or a failure.
                                    context.metaStorageManager().unregisterWatch(localStateWatch);
                                    localStateWatch.cancel();
                                    rebalanceWatch.removeOperation(snapshotId);

                                    // For example, with MAX_CAS_RETRIES=3, losses at 3, 2 and 1
                                    // each retry, and a loss at 0 fails the request with this
                                    // exception.
                                    if (retriesLeft <= 0) {
                                        LOG.warn("Failed to update parent snapshot, can not CAS parent snapshot state");

                                        return failedFuture(new SnapshotException("Failed to update parent snapshot after "
                                                + "all retries, parent snapshot is updated by another process"));
                                    }

                                    // The retry re-reads the parent through
                                    // getParentSnapshotIfNeeded, so it compares against the
                                    // parent's current revision and dependents.
                                    return startSnapshotCreation(
                                            retriesLeft - 1,
                                            term,
                                            snapshotType,
                                            startTime,
                                            timestamp,
                                            tables,
                                            tableIds,
                                            tableNames,
                                            structureIds,
                                            structureNames,
                                            logicalTopologySnapshot,
                                            snapshotUri,
                                            encryptionProviderName
                                    );
                                }
                            }, context.threadPool());
                }, context.threadPool());
    }

    /**
     * Undoes what startSnapshotCreation registered for one attempt: the Meta Storage watch, the
     * watch itself, and the tables in the rebalance watch.
     */
    private void removeLocalRegistrations(UUID snapshotId, CreateSnapshotLocalStateWatch localStateWatch) {
        context.metaStorageManager().unregisterWatch(localStateWatch);
        localStateWatch.cancel();
        rebalanceWatch.removeOperation(snapshotId);
    }

    /**
     * Writes snapshot metadata only for single-copy destinations, signed when an encryption
     * provider is given.
     */
    private CompletableFuture<Void> saveSnapshotMeta(CreateSnapshotGlobalState snapshotState, SnapshotUri destination,
            @Nullable String encryptionProviderName) {
        if (!destination.isSingleCopy()) {
            return nullCompletedFuture();
        }

        // Null when no encryption provider is named, in which case the metadata is saved without a
        // signature.
        SnapshotSignature signature = createSnapshotSignature(snapshotState.snapshotId(), encryptionProviderName);

        return context.snapshotMetaWriter().saveSnapshotMeta(snapshotState, signature);
    }

    @Nullable
    private SnapshotSignature createSnapshotSignature(UUID snapshotId, @Nullable String encryptionProviderName) {
        if (encryptionProviderName == null) {
            return null;
        }

        // The key chain is named after the snapshot id, so each snapshot gets its own chain under
        // the given provider.
        String chainId = snapshotId.toString();
        context.keyManager().createKeyChain(chainId, DataKeyGenerator.create(0), encryptionProviderName);

        // The signature carries the chain's active key together with the default cipher algorithm.
        return new SnapshotSignature(context.keyManager().activeKey(chainId), DataKeyGenerator.defaultCipherAlgorithm());
    }

    /**
     * Returns true when the conditional invoke applies its puts, and false when the parent's
     * revision no longer matches, in which case no operation is applied.
     */
    private CompletableFuture<Boolean> trySaveSnapshotState(
            long term,
            CreateSnapshotGlobalState parentSnapshot,
            long parentSnapshotRevision,
            CreateSnapshotGlobalState newSnapshot
    ) {
        // Copied so the decoded parent state is not modified; a repeated id would simply collapse
        // in the set.
        Set<UUID> newDependentSnapshotIds = new HashSet<>(parentSnapshot.dependentSnapshotIds());

        newDependentSnapshotIds.add(newSnapshot.snapshotId());

        // All parent fields are kept as read; only the dependent snapshot ids change.
        CreateSnapshotGlobalState newParentSnapshot = new CreateSnapshotGlobalState(
                parentSnapshot.operationId(),
                parentSnapshot.status(),
                parentSnapshot.nodeNames(),
                parentSnapshot.startTime(),
                parentSnapshot.tableIds(),
                parentSnapshot.tableNames(),
                parentSnapshot.structureNames(),
                parentSnapshot.structureIds(),
                parentSnapshot.fromTimestamp(),
                parentSnapshot.timestamp(),
                parentSnapshot.description(),
                parentSnapshot.parentSnapshotId(),
                newDependentSnapshotIds,
                parentSnapshot.snapshotUri(),
                parentSnapshot.encryptionProviderName()
        );

        // Atomic: if the parent key still has the revision that was read, the new state, the
        // updated parent and the coordinator term are all written; otherwise the empty failure
        // list writes nothing.
        return context.metaStorageManager().invoke(
                revision(createSnapshotGlobalStateKey(parentSnapshot.snapshotId())).eq(parentSnapshotRevision),
                List.of(
                        put(createSnapshotGlobalStateKey(newSnapshot.snapshotId()),
                                CreateSnapshotGlobalStateSerializer.serialize(newSnapshot)),
                        put(createSnapshotGlobalStateKey(parentSnapshot.snapshotId()),
                                CreateSnapshotGlobalStateSerializer.serialize(newParentSnapshot)),
                        put(coordinatorTermKey(newSnapshot.operationId()), longToBytesKeepingOrder(term))
                ),
                List.of()
        );
    }

    /**
     * Chooses the parent lookup by snapshot type; a FULL snapshot has no parent.
     */
    private CompletableFuture<@Nullable Entry> getParentSnapshotIfNeeded(
            SnapshotType snapshotType,
            Set<Integer> tableIds,
            Set<Integer> structureIds,
            Set<QualifiedName> tableNames,
            Set<QualifiedName> structureNames
    ) {
        switch (snapshotType) {
            case FULL:
                return nullCompletedFuture();
            case INCREMENTAL:
                return getParentSnapshot(tableIds, structureIds, tableNames, structureNames);
            default:
                // Thrown directly rather than returned as a failed future; since callers run
                // inside async stages, it still fails the enclosing future.
                throw new SnapshotIllegalArgumentException("Unknown snapshot type: " + snapshotType);
        }
    }

    /**
     * Returns the latest snapshot ID shared by all the given tables and structures, or {@code null} if they don't share one.
     */
    @Nullable
    private UUID findParentSnapshotId(Set<Integer> tableIds, Set<Integer> structureIds) {
        // Example: tables {1, 2} and structure {5} with latest snapshot A for all three give A; if
        // 5 maps to B, the result is null. Empty input also gives null.
        UUID result = null;

        Iterator<Integer> it = concat(tableIds, structureIds).iterator();

        if (it.hasNext()) {
            // One cache frame serves every lookup, so all ids are compared against the same view
            // of the cache.
            SnapshotsCache.CacheFrame cache = this.cache.get();

            result = cache.getLatestSnapshotId(it.next());

            while (it.hasNext()) {
                UUID snapshotId = cache.getLatestSnapshotId(it.next());

                if (!Objects.equals(snapshotId, result)) {
                    result = null;

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Fails unless the ids share a parent whose create state still exists and is COMPLETED; on
     * success it returns the parent's entry, whose revision guards the later CAS.
     */
    private CompletableFuture<Entry> getParentSnapshot(
            Set<Integer> tableIds,
            Set<Integer> structureIds,
            Set<QualifiedName> tableNames,
            Set<QualifiedName> structureNames
    ) {
        UUID parentSnapshotId = findParentSnapshotId(tableIds, structureIds);

        if (parentSnapshotId == null) {
            // Names are sorted in canonical form so the error message lists them in the same order
            // every time.
            List<String> orderedCanonicalNames = Stream.concat(tableNames.stream(), structureNames.stream())
                    .map(QualifiedName::toCanonicalForm)
                    .sorted()
                    .collect(toList());

            return failedFuture(new SnapshotException("No parent snapshot found for the tables and structures: "
                    + orderedCanonicalNames));
        }

        return context.metaStorageManager().get(createSnapshotGlobalStateKey(parentSnapshotId))
                .thenApply(entry -> {
                    // The cache may point at a snapshot whose state is no longer stored in the
                    // Meta Storage.
                    if (SnapshotUtils.isMissing(entry)) {
                        LOG.warn("Parent snapshot with ID {} is missing, can not use it for the new snapshot", parentSnapshotId);

                        throw new SnapshotException("Parent snapshot is not longer available");
                    }

                    CreateSnapshotGlobalState state = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

                    // Only a COMPLETED parent may be extended; any other status fails the request.
                    if (state.status() != SnapshotStatus.COMPLETED) {
                        LOG.warn("Parent snapshot with ID {} is in {} state, can not use it for new incremental snapshot",
                                parentSnapshotId, state.status());

                        throw new SnapshotException("Parent snapshot is in inconsistent state");
                    }

                    return entry;
                });
    }

    /**
     * Called on the cluster coordinator to initiate the snapshot restoration process, when the operation arrives from the user.
     */
    public CompletableFuture<UUID> prepareSnapshotRestoration(
            long term,
            UUID targetSnapshotId,
            Set<String> tablesToRestore,
            Set<String> structuresToRestore,
            @Nullable String source,
            @Nullable String encryptionProviderName,
            boolean force
    ) {
        // Only a create state that exists is checked; a missing target snapshot passes through to
        // the restoration process unchecked.
        return context.metaStorageManager().get(createSnapshotGlobalStateKey(targetSnapshotId))
                .thenAccept(entry -> {
                    if (!SnapshotUtils.isMissing(entry)) {
                        validateForRestoration(CreateSnapshotGlobalStateSerializer.deserialize(entry.value()));
                    }
                })
                .thenCompose(ignored -> context.logicalTopologyService().logicalTopologyOnLeader())
                .thenApplyAsync(topology -> {
                    // Every node in the leader's current topology is expected to take part in the
                    // restore.
                    Set<String> nodeNames = topology.nodes().stream()
                            .map(ClusterNodeImpl::name)
                            .collect(toSet());

                    // Parse errors are thrown inside this stage and fail the returned future.
                    Set<QualifiedName> qualifiedTableNames = mapToImmutableSet(tablesToRestore, QualifiedName::parse);
                    Set<QualifiedName> qualifiedStructureNames = mapToImmutableSet(structuresToRestore, QualifiedName::parse);

                    // Each restore gets a new random operation id, starts as PREPARED with an
                    // empty description, and resolves its URI from the given source.
                    RestoreSnapshotGlobalState restoreGlobalState = new RestoreSnapshotGlobalState(
                            UUID.randomUUID(),
                            SnapshotStatus.PREPARED,
                            nodeNames,
                            qualifiedTableNames,
                            qualifiedStructureNames,
                            targetSnapshotId,
                            -1,
                            startTime(),
                            "",
                            context.snapshotFileSystemManager().snapshotUri(source),
                            encryptionProviderName,
                            force
                    );

                    // Each restore builds a fresh coordinator state over the shared
                    // ongoingSnapshots map and rebalance watch.
                    SnapshotCoordinatorState coordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots, rebalanceWatch);

                    SnapshotRestorationProcess restorationProcess = new SnapshotRestorationProcess(context, coordinatorState);

                    // The caller receives the restore operation id, not the target snapshot id,
                    // once preparation completes.
                    return restorationProcess.prepareSnapshotRestoration(restoreGlobalState).thenApply(v -> restoreGlobalState.operationId());
                }, context.threadPool())
                .thenCompose(Function.identity());
    }

    /**
     * Retrieves a set of {@link CatalogTableDescriptor tables} from the catalog using the given names. If any of the tables
     * can not be found, a {@link SnapshotTablesNotFoundException} is thrown that lists all missing tables.
     *
     * @param tableNames Names of a tables to find.
     * @param catalog Catalog of the snapshot to search tables in.
     */
    private static Set<CatalogTableDescriptor> getTables(Collection<String> tableNames, Catalog catalog) {
        Set<CatalogTableDescriptor> tables = new HashSet<>(IgniteUtils.capacity(tableNames.size()));
        List<String> missingTableNames = null;

        for (String tableName : tableNames) {
            QualifiedName qualifiedTableName = QualifiedName.parse(tableName);

            // A missing schema fails immediately with a SnapshotException; missing tables are
            // collected and reported together at the end.
            CatalogSchemaDescriptor schemaDescriptor = catalog.schema(qualifiedTableName.schemaName());

            if (schemaDescriptor == null) {
                throw new SnapshotException(IgniteStringFormatter.format("Schema does not exist [schema={}, catalogVersion={}].",
                        qualifiedTableName.schemaName(),
                        catalog.version()));
            }

            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(qualifiedTableName.objectName());

            if (tableDescriptor == null) {
                // The list is created only on the first missing table, so the common case
                // allocates nothing.
                if (missingTableNames == null) {
                    missingTableNames = new ArrayList<>();
                }

                missingTableNames.add(qualifiedTableName.toCanonicalForm());

                continue;
            }

            tables.add(tableDescriptor);
        }

        if (missingTableNames != null) {
            // Sorted so the exception lists the names in a fixed order; for example, missing
            // PUBLIC.B and PUBLIC.A are reported as PUBLIC.A, then PUBLIC.B.
            Collections.sort(missingTableNames);

            throw new SnapshotTablesNotFoundException(missingTableNames);
        }

        return tables;
    }

    /**
     * Retrieves list of all {@link Structure structures} (indexes, sorted indexes, etc).
     *
     * @param catalog Catalog of the snapshot to search structures in.
     */
    private static Set<Structure> getAllStructures(Catalog catalog) {
        // Union of every handler's structures in the catalog; the set collapses duplicates.
        Set<Structure> structures = new HashSet<>();

        getStructureHandlers()
                .forEach(handler -> structures.addAll(handler.getStructures(catalog)));

        return structures;
    }

    /**
     * Retrieves a set of {@link Structure structures} (indexes, sorted indexes, etc) from the catalog using the given names. If any
     * of the structures can not be found, a {@link SnapshotStructuresNotFoundException} is thrown that lists all missing
     * structures.
     *
     * @param structuresToSave Names of a structures to find.
     * @param catalog Catalog of the snapshot to search structures in.
     * @param tables Tables to look dependencies for.
     */
    private static Set<Structure> getStructures(
            Set<String> structuresToSave,
            Catalog catalog,
            Collection<CatalogTableDescriptor> tables
    ) {
        // Parsing into a set collapses names that differ only in spelling but give equal qualified
        // names.
        Set<QualifiedName> structures = mapToImmutableSet(structuresToSave, QualifiedName::parse);
        List<String> missingStructures = new ArrayList<>();
        Set<Structure> result = new HashSet<>(structuresToSave.size());
        for (QualifiedName qualifiedName : structures) {
            String schemaName = qualifiedName.schemaName();
            CatalogSchemaDescriptor schema = catalog.schema(schemaName);
            // Unlike getTables, a missing schema here throws SnapshotIllegalArgumentException.
            if (schema == null) {
                throw new SnapshotIllegalArgumentException("Schema does not exist [schema=" + schemaName
                        + ", catalogVersion=" + catalog.version() + "]");
            }

            boolean added = false;
            // Handlers are tried in order, and the first one that resolves the name supplies the
            // structure.
            for (StructureHandler handler : getStructureHandlers()) {
                @Nullable
                Structure structure = handler.getStructure(catalog, schema, qualifiedName.objectName());
                if (structure != null) {
                    result.add(structure);
                    added = true;
                    break;
                }
            }
            // A name that no handler resolves is recorded so all missing structures are reported
            // together.
            if (!added) {
                missingStructures.add(qualifiedName.toCanonicalForm());
            }
        }

        // Checked only after every name has been tried, so one exception lists them all, sorted.
        if (!missingStructures.isEmpty()) {
            Collections.sort(missingStructures);

            throw new SnapshotStructuresNotFoundException(missingStructures);
        }

        // Adds the structures the given tables depend on; these tables do not yet include the
        // structures' system tables, which the caller adds afterwards.
        getStructureHandlers().forEach(handler -> result.addAll(handler.dependenciesForTables(catalog, tables)));

        return result;
    }

    /**
     * Called on the cluster coordinator to initiate the snapshot deletion process, when the operation arrives from the user.
     */
    public CompletableFuture<UUID> prepareSnapshotDeletion(long term, UUID targetSnapshotId) {
        // The snapshot's create-state key, read to check the snapshot before any deletion work
        // starts.
        ByteArray createStateKey = createSnapshotGlobalStateKey(targetSnapshotId);

        CompletableFuture<CreateSnapshotGlobalState> createGlobalStateFuture = context.metaStorageManager()
                .get(createStateKey)
                .thenApply(createGlobalStateEntry -> {
                    // Unlike restoration, a missing create state fails deletion with
                    // SnapshotNotFoundException.
                    if (SnapshotUtils.isMissing(createGlobalStateEntry)) {
                        throw new SnapshotNotFoundException(targetSnapshotId);
                    }

                    var createGlobalState = CreateSnapshotGlobalStateSerializer.deserialize(createGlobalStateEntry.value());

                    // Throws inside this stage, so a snapshot that cannot be deleted fails the
                    // returned future.
                    validateForDeletion(createGlobalState);

                    return createGlobalState;
                });

        return createGlobalStateFuture
                .thenComposeAsync(createGlobalState -> inBusyLockAsync(context.busyLock(), () -> {
                    SnapshotCoordinatorState coordinatorState = new SnapshotCoordinatorState(term, ongoingSnapshots, rebalanceWatch);

                    SnapshotDeletionProcess deletionProcess = new SnapshotDeletionProcess(context, coordinatorState);

                    // The caller receives the deletion operation's id, taken from the global state
                    // that prepareSnapshotDeletion produces.
                    return deletionProcess.prepareSnapshotDeletion(createGlobalState, startTime())
                            .thenApply(GlobalSnapshotState::operationId);
                }), context.threadPool());
    }

    /**
     * Checks that the snapshot can be deleted. A snapshot can be deleted only when it was processed by the cluster it was created by.
     * This means that it's in FAILED or COMPLETED state.
     */
    private static void validateForDeletion(CreateSnapshotGlobalState createGlobalState) {
        switch (createGlobalState.status()) {
            case FAILED:
            case COMPLETED:
                return;

            // Snapshots still in progress are refused; any status not listed falls through to the
            // default error.
            case STARTED:
            case PREPARED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is not in COMPLETED state.", createGlobalState.snapshotId()));

            default:
                throw new SnapshotIllegalArgumentException(
                        String.format(
                                "Snapshot with ID %s has an unknown status: %s",
                                createGlobalState.snapshotId(), createGlobalState.status())
                );
        }
    }

    /**
     * Checks that the snapshot can be restored.
     * A snapshot can be restored only when it completed successfully in the cluster where it was created.
     */
    private static void validateForRestoration(CreateSnapshotGlobalState createGlobalState) {
        switch (createGlobalState.status()) {
            // A failed snapshot can be deleted but not restored.
            case FAILED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is in FAILED state, can not restore.", createGlobalState.snapshotId()));

            case COMPLETED:
                return;

            case STARTED:
            case PREPARED:
                throw new SnapshotIllegalArgumentException(
                        String.format("Snapshot with ID %s is not in COMPLETED state.", createGlobalState.snapshotId()));

            default:
                throw new SnapshotIllegalArgumentException(
                        String.format(
                                "Snapshot with ID %s has an unknown status: %s",
                                createGlobalState.snapshotId(), createGlobalState.status())
                );
        }
    }

    private static Collection<CatalogTableDescriptor> tablesWithoutSystem(Catalog catalog) {
        // Tables are filtered by comparing their schema id with the id of the schema named SYSTEM.
        int sysSchemaId = catalog.schema("SYSTEM").id();

        return catalog.tables().stream().filter(t -> t.schemaId() != sysSchemaId).collect(toSet());
    }

    private Instant startTime() {
        // Uses only the physical part of the hybrid clock, in epoch milliseconds; the logical part
        // is dropped.
        return Instant.ofEpochMilli(context.clock().current().getPhysical());
    }
}
