/*
 * Sends snapshot create, restore and delete requests to the node that currently leads the
 * metastorage Raft group, reads operation states from the metastorage, and lists snapshots stored
 * at configured locations. Each mutating call builds a message and passes it to
 * sendToSnapshotCoordinator, which resolves the leader and retries after a refresh when there is
 * no leader or the node answers that it is not the coordinator. Operation queries first read one
 * metastorage revision, then run the CREATE, RESTORE and DELETE prefix scans against that same
 * revision and merge the results. Snapshot listing groups URIs by path type: remote paths and, on
 * clusters without local scanning support, local paths are read from this node's file system
 * manager, while local paths on supporting clusters are scanned by every node in the logical
 * topology and merged by snapshot ID. The only mutable state is a flag that caches a positive
 * local-scanning feature check.
 */
package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.metastorage.impl.MetaStorageServiceImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.RecipientLeftException;
import org.apache.ignite.internal.raft.Peer;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotListItem;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperationType;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.subscription.Accumulator;
import org.apache.ignite.internal.util.subscription.ListAccumulator;
import org.apache.ignite.lang.util.IgniteNameUtils;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.snapshots.communication.messages.ErrorResponseMessage;
import org.renvano.internal.snapshots.communication.messages.ListLocalSnapshotsMessage;
import org.renvano.internal.snapshots.communication.messages.ListLocalSnapshotsResponseMessage;
import org.renvano.internal.snapshots.communication.messages.LocalSnapshotMetaSummaries;
import org.renvano.internal.snapshots.communication.messages.LocalSnapshotMetaSummary;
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
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.filesystem.SnapshotUriWithName;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.internal.upgrade.FeatureChecker;
import org.renvano.internal.upgrade.RenvaNoFeature;
import org.jetbrains.annotations.Nullable;

/**
 * An implementation to access the snapshot infrastructure from the local node.
 */
public class SnapshotFacadeImpl implements SnapshotFacade {
    /**
     * Used both for requests to the coordinator and for each per-node local scan request: 15000
     * ms, or 15 seconds per invocation.
     */
    private static final long MESSAGE_INVOCATION_TIMEOUT_MILLIS = 15000L;

    private final ClusterService clusterService;

    private final MetaStorageManagerImpl metaStorageManager;

    /**
     * Builds every outgoing message in this class: create, restore, delete and
     * list-local-snapshots requests.
     */
    private final SnapshotMessagesFactory messagesFactory = new SnapshotMessagesFactory();

    private final EncryptionManager encryptionManager;
    private final SnapshotFileSystemManager snapshotFileSystemManager;
    private final LogicalTopologyService logicalTopologyService;
    private final FeatureChecker featureChecker;

    /**
     * Only ever set from false to true, by clusterSupportsLocalScans(). Once the feature has been
     * reported as supported, later calls skip the feature checker. A negative answer is not
     * cached, so the check runs again on the next listing.
     */
    private volatile boolean clusterSupportsLocalScans;

    public SnapshotFacadeImpl(
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            EncryptionManager encryptionManager,
            SnapshotFileSystemManager snapshotFileSystemManager,
            LogicalTopologyService logicalTopologyService,
            FeatureChecker featureChecker
    ) {
        this.clusterService = clusterService;
        this.metaStorageManager = metaStorageManager;
        this.encryptionManager = encryptionManager;
        this.snapshotFileSystemManager = snapshotFileSystemManager;
        this.logicalTopologyService = logicalTopologyService;
        this.featureChecker = featureChecker;
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String destination,
            @Nullable Instant timestamp,
            @Nullable String encryptionProvider
    ) {
        // The provider check throws directly from this method instead of returning a failed
        // future, so callers must handle both a thrown exception and a failed future.
        if (encryptionProvider != null && !encryptionManager.hasProvider(encryptionProvider)) {
            throw new SnapshotEncryptionProviderNotFoundException(encryptionProvider);
        }
        // A null timestamp is sent as 0. Otherwise only the millisecond part of the Instant is
        // kept and packed as the physical part of a hybrid timestamp. For example, an Instant at
        // 1000 ms plus 500 ns becomes physicalToLong(1000).
        long hybridTimestampLong = timestamp == null
                ? 0
                : HybridTimestamp.physicalToLong(timestamp.toEpochMilli());

        // The snapshot type travels as its enum ordinal, so the receiving side must decode it with
        // the same SnapshotType constant order.
        NetworkMessage createSnapshotMessage = messagesFactory.createSnapshotMessage()
                .snapshotTypeOrdinal(snapshotType.ordinal())
                .tableNames(tableNames)
                .structureNames(structureNames)
                .timestampLong(hybridTimestampLong)
                .destination(destination)
                .encryptionProviderName(encryptionProvider)
                .build();

        return sendToSnapshotCoordinator(createSnapshotMessage);
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(
            UUID targetSnapshotId,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String source,
            @Nullable String decryptionProvider,
            boolean force
    ) {
        // As with creation, an unknown decryption provider fails synchronously, before any message
        // is built or sent.
        if (decryptionProvider != null && !encryptionManager.hasProvider(decryptionProvider)) {
            throw new SnapshotDecryptionProviderNotFoundException(decryptionProvider);
        }

        NetworkMessage restoreSnapshotMessage = messagesFactory.restoreSnapshotMessage()
                .targetSnapshotId(targetSnapshotId)
                .tableNames(tableNames)
                .structureNames(structureNames)
                .source(source)
                .encryptionProviderName(decryptionProvider)
                .force(force)
                .build();

        return sendToSnapshotCoordinator(restoreSnapshotMessage);
    }

    @Override
    public CompletableFuture<UUID> deleteSnapshot(UUID targetSnapshotId) {
        // Deletion carries only the target snapshot ID. Validation of that ID is left to whichever
        // node handles the message.
        NetworkMessage deleteSnapshotMessage = messagesFactory.deleteSnapshotMessage()
                .targetSnapshotId(targetSnapshotId)
                .build();

        return sendToSnapshotCoordinator(deleteSnapshotMessage);
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList() {
        // All three prefix scans are chained on this single revision future, so they read the same
        // metastorage revision and run concurrently once it is known.
        CompletableFuture<Long> revFut = metaStorageManager.currentRevision();

        CompletableFuture<List<SnapshotOperation>> createOperations =
                revFut.thenCompose(rev -> getOperationsByType(OperationType.CREATE, rev));

        CompletableFuture<List<SnapshotOperation>> restoreOperations =
                revFut.thenCompose(rev -> getOperationsByType(OperationType.RESTORE, rev));

        CompletableFuture<List<SnapshotOperation>> deleteOperations =
                revFut.thenCompose(rev -> getOperationsByType(OperationType.DELETE, rev));

        return combineFutureLists(
                createOperations,
                restoreOperations,
                deleteOperations
        ).thenApply(operations -> {
            // Collectors.toMap throws IllegalStateException on duplicate keys, so operation IDs
            // must be unique across the create, restore and delete results merged here.
            Map<UUID, SnapshotOperation> uuidToOperationMap = createUuidToOperationMapping(operations);
            Map<SnapshotOperation, SnapshotOperationDependencies> depsTree = createDependenciesMapping(operations);

            for (SnapshotOperation operation : operations) {
                // A CREATE attaches to the snapshot it builds on (parentSnapshotId), while RESTORE
                // and DELETE attach to the snapshot they act on (targetSnapshotId). The lookup is
                // by operationId, so a link forms only when that ID equals the ID of a listed
                // operation, such as the CREATE that produced the snapshot.
                UUID parentSnapshotId = operation.operation() == SnapshotOperationType.CREATE
                        ? operation.parentSnapshotId()
                        : operation.targetSnapshotId();

                // A null ID, or one with no matching operation in this listing, leaves the
                // operation as a root. For example, a full CREATE A has parent null and is a root.
                // An incremental CREATE B with parent A and a DELETE D targeting A both become
                // children of A.
                SnapshotOperation parentSnapshot = uuidToOperationMap.get(parentSnapshotId);
                if (parentSnapshot != null) {
                    SnapshotOperationDependencies parentDeps = depsTree.get(parentSnapshot);
                    SnapshotOperationDependencies childDeps = depsTree.get(operation);
                    parentDeps.add(childDeps);
                }
            }

            // Roots are ordered newest first by start time. Children inside each tree are ordered
            // oldest first by their TreeSet comparator.
            List<SnapshotOperation> roots = operations.stream()
                    .filter(op -> depsTree.get(op).parent == null)
                    .sorted(Comparator.comparingLong(SnapshotOperation::startTimeEpochMilli).reversed())
                    .collect(Collectors.toList());

            // Result keeps list structure, with children operations right below their parents.
            List<SnapshotOperation> result = new ArrayList<>(operations.size());

            // Pre-order depth-first walk: each root is followed by its whole subtree before the
            // next root. With the A, B, D example, the result is A, then B and D in start-time
            // order.
            for (SnapshotOperation root : roots) {
                result.add(root);
                depsTree.get(root).appendChildrenToList(result);
            }

            return result;
        });
    }

    /**
     * Keys are operation IDs. A duplicate ID throws IllegalStateException from Collectors.toMap.
     */
    private static Map<UUID, SnapshotOperation> createUuidToOperationMapping(List<SnapshotOperation> operations) {
        return operations.stream().collect(Collectors.toMap(SnapshotOperation::operationId, Function.identity()));
    }

    /**
     * Builds one tree node per operation. Parent links are filled in later by the linking loop in
     * getSnapshotOperationsList.
     */
    private static Map<SnapshotOperation, SnapshotOperationDependencies> createDependenciesMapping(
            List<SnapshotOperation> operations
    ) {
        return operations.stream().collect(Collectors.toMap(Function.identity(), SnapshotOperationDependencies::new));
    }

    /**
     * A tree-based representation of snapshot operation history, used to flatten it into a list.
     */
    private static class SnapshotOperationDependencies {
        /**
         * Set only by add on the parent. Null marks a root, which is how the roots filter in
         * getSnapshotOperationsList finds the trees.
         */
        @Nullable
        SnapshotOperationDependencies parent;
        final SnapshotOperation operation;
        /**
         * Orders by start time, with the operation ID breaking ties. Without the tie-break, two
         * children starting in the same millisecond would compare as equal and the TreeSet would
         * keep only one of them.
         */
        final SortedSet<SnapshotOperationDependencies> children = new TreeSet<>(Comparator.<SnapshotOperationDependencies>comparingLong(
                d -> d.operation.startTimeEpochMilli()).thenComparing(d -> d.operation.operationId()));

        SnapshotOperationDependencies(SnapshotOperation operation) {
            this.operation = operation;
        }

        /**
         * Each operation is linked at most once by the linking loop, so a child ends up under a
         * single parent.
         */
        void add(SnapshotOperationDependencies child) {
            child.parent = this;
            this.children.add(child);
        }

        /**
         * Recursion depth equals the length of the longest parent chain below this node. Each
         * child is listed immediately before its own descendants.
         */
        void appendChildrenToList(List<SnapshotOperation> list) {
            for (SnapshotOperationDependencies child : children) {
                list.add(child.operation);
                child.appendChildrenToList(list);
            }
        }
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperationById(UUID operationId, boolean allNodes) {
        // As in the full listing, the three per-type lookups read one shared revision, so the
        // result reflects a single metastorage state.
        CompletableFuture<Long> revFut = metaStorageManager.currentRevision();

        CompletableFuture<List<SnapshotOperation>> createOperations =
                revFut.thenCompose(rev -> getOperations(operationId, allNodes, OperationType.CREATE, rev));

        CompletableFuture<List<SnapshotOperation>> restoreOperations =
                revFut.thenCompose(rev -> getOperations(operationId, allNodes, OperationType.RESTORE, rev));

        CompletableFuture<List<SnapshotOperation>> deleteOperations =
                revFut.thenCompose(rev -> getOperations(operationId, allNodes, OperationType.DELETE, rev));

        return combineFutureLists(
                createOperations,
                restoreOperations,
                deleteOperations
        ).thenApply(operations -> {
            // The ID was found under none of the three operation types at this revision. The
            // exception is thrown inside thenApply, so it surfaces as a failed future.
            if (operations.isEmpty()) {
                throw new SnapshotOperationNotFoundException(operationId);
            }
            return operations;
        });
    }

    @Override
    public CompletableFuture<List<SnapshotListItem>> getSnapshotsList(
            @Nullable String source,
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSourceUri
    ) {
        // With an explicit source only that one URI is listed; otherwise every URI known to the
        // file system manager is listed.
        List<SnapshotUriWithName> snapshotUris = getUrisForSnapshotList(source);
        Map<SnapshotUri.PathType, List<SnapshotUriWithName>> urisByType = snapshotUris.stream()
                .collect(Collectors.groupingBy(SnapshotUri::type));

        List<CompletableFuture<List<SnapshotListItem>>> perUriFutures = new ArrayList<>(snapshotUris.size());
        for (Map.Entry<SnapshotUri.PathType, List<SnapshotUriWithName>> entry : urisByType.entrySet()) {
            SnapshotUri.PathType type = entry.getKey();
            List<SnapshotUriWithName> currentUris = entry.getValue();

            // Local paths are node-local, so a cluster with the scanning feature asks every node.
            // Without it, only this node's file system is read. Remote paths are always read here.
            // Non-async branches scan on the calling thread, and their results are wrapped in
            // completed futures.
            switch (type) {
                case LOCAL:
                    if (clusterSupportsLocalScans()) {
                        perUriFutures.add(collectLocalPathSnapshotListItemsAsync(
                                currentUris, showNodeNames, showTableNames, showSourceUri));
                    } else {
                        currentUris.stream()
                                .map(uri -> collectSnapshotListItems(uri, showNodeNames, showTableNames, showSourceUri))
                                .map(CompletableFuture::completedFuture)
                                .forEach(perUriFutures::add);
                    }
                    break;
                case REMOTE:
                    currentUris.stream()
                            .map(uri -> collectSnapshotListItems(uri, showNodeNames, showTableNames, showSourceUri))
                            .map(CompletableFuture::completedFuture)
                            .forEach(perUriFutures::add);
                    break;
                default:
                    throw new IllegalStateException("Unexpected snapshot URI type: " + type);
            }
        }

        return combineFutureLists(perUriFutures);
    }

    /**
     * Positive results are latched into the volatile field. Concurrent callers may both query the
     * feature checker before the flag is set, which only repeats the check.
     */
    private boolean clusterSupportsLocalScans() {
        if (clusterSupportsLocalScans) {
            return true;
        }

        boolean supports = featureChecker.isSupported(RenvaNoFeature.LOCAL_SNAPSHOT_SCANNING);
        if (supports) {
            clusterSupportsLocalScans = true;
        }

        return supports;
    }

    private CompletableFuture<List<SnapshotOperation>> getOperations(
            UUID operationId,
            boolean allNodes,
            OperationType operation,
            long currentRevision
    ) {
        // Both the global key and the revision-pinned read depend on the operation type, so the
        // same ID is looked up separately under CREATE, RESTORE and DELETE keys.
        ByteArray globalKey = operation.metastorageGlobalKey(operationId);
        CompletableFuture<Entry> globalEntry = metaStorageManager.get(globalKey, currentRevision);

        // Returns either an empty list (no global entry for this type) or a single global row.
        if (!allNodes) {
            // Fast path - we just need to get a global snapshot state.
            return globalEntry.thenApply(entry -> {
                SnapshotOperation snapshotOperation = getGlobalSnapshotOperation(entry, operation);
                return snapshotOperation == null ? List.of() : List.of(snapshotOperation);
            });
        }

        // Here we need to get all the local states as well. They're only completed when all local states are scanned.
        return globalEntry.thenCompose(entry -> retrieveLocalStatesInfo(
                entry,
                operationId,
                operation,
                currentRevision
        ));
    }

    /**
     * The accumulator maps each entry under the type's global prefix through
     * getGlobalSnapshotOperation. The result future is completed by the subscriber once the
     * publisher finishes or fails.
     */
    private CompletableFuture<List<SnapshotOperation>> getOperationsByType(OperationType operation, long currentRevision) {
        CompletableFuture<List<SnapshotOperation>> result = new CompletableFuture<>();

        ListAccumulator<Entry, SnapshotOperation> accumulator = new ListAccumulator<>(
                entry -> getGlobalSnapshotOperation(entry, operation));

        Flow.Publisher<Entry> cursor = metaStorageManager.prefix(operation.metastorageGlobalPrefix(), currentRevision);

        cursor.subscribe(accumulator.toSubscriber(result));

        return result;
    }

    private CompletableFuture<List<SnapshotOperation>> retrieveLocalStatesInfo(
            Entry globalEntry,
            UUID operationId,
            OperationType operation,
            long currentRevision
    ) {
        // Without a global state for this type, the local prefix is not scanned at all.
        SnapshotOperation globalOperation = getGlobalSnapshotOperation(globalEntry, operation);

        if (globalOperation == null) {
            return CompletableFutures.emptyListCompletedFuture();
        }

        CompletableFuture<List<SnapshotOperation>> localEntries = new CompletableFuture<>();

        // The list is shared with the anonymous accumulator below: element 0 is the global row,
        // followed by one row per node-local entry in the order the prefix cursor delivers them.
        ArrayList<SnapshotOperation> result = new ArrayList<>();
        result.add(globalOperation);

        Accumulator<Entry, List<SnapshotOperation>> accumulator = new Accumulator<>() {
            @Override
            public void accumulate(Entry item) {
                result.add(getLocalSnapshotOperation(globalOperation, item, operation));
            }

            @Override
            public List<SnapshotOperation> get() {
                return result;
            }
        };

        // Scans the local-state keys of this single operation ID at the same revision as the
        // global read.
        Flow.Publisher<Entry> cursorLocal = metaStorageManager.prefix(operation.metastorageLocalPrefix(operationId), currentRevision);

        cursorLocal.subscribe(accumulator.toSubscriber(localEntries));

        // localEntries completes with the same shared list once the cursor ends. It is mapped to
        // result only to tie completion to the end of the scan.
        return localEntries.thenApply(entries -> result);
    }

    @Nullable
    private static SnapshotOperation getGlobalSnapshotOperation(Entry entry, OperationType operation) {
        // A null value means the key holds nothing at the requested revision, and the caller
        // receives null instead of a row.
        if (entry.value() == null) {
            return null;
        }

        GlobalSnapshotState state;
        UUID targetSnapshotId;
        Long timestamp;
        UUID parentSnapshotId;

        // Only CREATE states carry a snapshot timestamp and a parent snapshot. RESTORE and DELETE
        // carry the target snapshot ID instead, leaving the other two fields null.
        switch (operation) {
            case CREATE:
                CreateSnapshotGlobalState createState = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

                state = createState;
                targetSnapshotId = null;
                // getPhysical yields the millisecond part of the hybrid timestamp, matching the
                // epoch-millisecond units of the start time.
                timestamp = createState.timestamp().getPhysical();
                parentSnapshotId = createState.parentSnapshotId();
                break;
            case RESTORE:
                RestoreSnapshotGlobalState restoreState = RestoreSnapshotGlobalStateSerializer.deserialize(entry.value());

                state = restoreState;
                targetSnapshotId = restoreState.targetSnapshotId();
                parentSnapshotId = null;
                timestamp = null;
                break;
            case DELETE:
                DeleteSnapshotGlobalState deleteState = DeleteSnapshotGlobalStateSerializer.deserialize(entry.value());

                state = deleteState;
                targetSnapshotId = deleteState.targetSnapshotId();
                parentSnapshotId = null;
                timestamp = null;
                break;
            default:
                throw new IllegalStateException("Unexpected operation type: " + operation);
        }

        // Global rows leave the node name and row count null. Those two fields are filled only in
        // per-node rows built by getLocalSnapshotOperation.
        return new SnapshotOperation(
                state.operationId(),
                state.status().name(),
                operation.name(),
                state.startTime().toEpochMilli(),
                timestamp,
                targetSnapshotId,
                parentSnapshotId,
                CollectionUtils.mapToImmutableSet(state.tableNames(), QualifiedName::toCanonicalForm),
                CollectionUtils.mapToImmutableSet(state.structureNames(), QualifiedName::toCanonicalForm),
                state.description(),
                null,
                null,
                state.snapshotUri().uri(),
                state.snapshotUri().type().name(),
                state.force()
        );
    }

    private static SnapshotOperation getLocalSnapshotOperation(
            SnapshotOperation globalOperation,
            Entry localStateEntry,
            OperationType operation
    ) {
        // Unlike the global path, there is no null-value check here; every entry delivered by the
        // local prefix scan is deserialized.
        LocalSnapshotState local = LocalSnapshotStateSerializer.deserialize(localStateEntry.value());

        // The node name is parsed from the local-state key layout of this operation type.
        String nodeName = operation.nodeName(localStateEntry.key());

        // Copies the global row but replaces the status with the node's own status, the
        // description with the node's error message, and adds the node name and row count.
        return new SnapshotOperation(
                globalOperation.operationId(),
                local.status().name(),
                globalOperation.operation().name(),
                globalOperation.startTimeEpochMilli(),
                globalOperation.timestampEpochMilli(),
                globalOperation.targetSnapshotId(),
                globalOperation.parentSnapshotId(),
                globalOperation.tableNames(),
                globalOperation.structureNames(),
                local.errorMessage(),
                nodeName,
                local.numRows(),
                globalOperation.uri(),
                globalOperation.pathType().name(),
                globalOperation.force()
        );
    }

    /**
     * Completes when every input completes, and fails if any input fails. The per-future lists are
     * flattened into one list.
     */
    @SafeVarargs
    private static <T> CompletableFuture<List<T>> combineFutureLists(CompletableFuture<List<T>>... futures) {
        return CompletableFutures.allOfToList(futures)
                .thenApply(lists -> lists.stream()
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
    }

    private static <T> CompletableFuture<List<T>> combineFutureLists(List<CompletableFuture<List<T>>> futures) {
        // Generic arrays cannot be created directly, so a raw CompletableFuture array is used and
        // assigned unchecked before delegating to the varargs overload.
        CompletableFuture<List<T>>[] array = futures.toArray(new CompletableFuture[0]);
        return combineFutureLists(array);
    }

    /**
     * Invokes the remote communication with snapshot coordinator.
     * In case we don't know about leader's change on client side we could be notified with {@code NotCoordinatorMessage}.
     * In case it happens we should try to refresh leader and redirect the message back to new leader.
     */
    private CompletableFuture<UUID> sendToSnapshotCoordinator(NetworkMessage message) {
        // The node leading the metastorage Raft group acts as snapshot coordinator. The request
        // goes to it by consistent ID, and the call re-enters itself after each leader refresh.
        return metaStorageManager.metaStorageService()
                .thenApply(MetaStorageServiceImpl::raftGroupService)
                .thenCompose(msRaftService -> {

                    Peer leader = msRaftService.leader();

                    if (leader == null) {
                        // No leader is known locally yet. The refresh uses Long.MAX_VALUE as its
                        // timeout, and the whole send is then repeated, including the leader
                        // lookup.
                        return msRaftService.refreshLeader(Long.MAX_VALUE)
                                .thenCompose(v -> sendToSnapshotCoordinator(message));
                    }

                    String leaderName = leader.consistentId();

                    return clusterService.messagingService().invoke(
                                    leaderName,
                                    message,
                                    MESSAGE_INVOCATION_TIMEOUT_MILLIS
                            ).exceptionally(e -> {
                                // Only transport failures of invoke pass through here. Throwing
                                // inside exceptionally completes the stage with a
                                // CompletionException wrapping this SnapshotException, so the
                                // response branches below never run for that failure.
                                throw new SnapshotException("Unable to start snapshot operation: " + e.getMessage(), e);
                            })
                            .thenCompose(response -> {
                                if (response instanceof SuccessResponseMessage) {
                                    return CompletableFuture.completedFuture(((SuccessResponseMessage) response).operationId());
                                } else if (response instanceof NotCoordinatorMessage) {
                                    // The contacted node is no longer coordinator. The leader is
                                    // refreshed and the same message is resent, so a stream of
                                    // such replies keeps looping through refresh and resend.
                                    return msRaftService.refreshLeader(Long.MAX_VALUE)
                                            .thenCompose(v -> sendToSnapshotCoordinator(message));
                                } else if (response instanceof ErrorResponseMessage) {
                                    // The coordinator's reported error becomes the failure of the
                                    // returned future as is, without the SnapshotException wrapper
                                    // used for transport errors.
                                    return CompletableFuture.failedFuture(((ErrorResponseMessage) response).error());
                                } else {
                                    return CompletableFuture.failedFuture(new AssertionError("Unexpected response type"));
                                }
                            });
                });
    }

    /**
     * A named source is resolved to exactly one URI by the file system manager.
     */
    private List<SnapshotUriWithName> getUrisForSnapshotList(@Nullable String source) {
        if (source != null) {
            return List.of(snapshotFileSystemManager.snapshotUri(source));
        } else {
            return snapshotFileSystemManager.snapshotUris();
        }
    }

    private List<SnapshotListItem> collectSnapshotListItems(
            SnapshotUriWithName uri,
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSourceUri
    ) {
        // Reads every snapshot meta found under the URI synchronously on the calling thread. A
        // read failure propagates as an exception from this call.
        return snapshotFileSystemManager.scanSnapshotMeta(uri).stream()
                .map(snapshotFileSystemManager::readSnapshotMeta)
                .map(meta -> createSnapshotListItem(meta, uri, showNodeNames, showTableNames, showSourceUri))
                .collect(Collectors.toList());
    }

    private static SnapshotListItem createSnapshotListItem(
            SnapshotMeta meta,
            SnapshotUriWithName uri,
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSourceUri
    ) {
        UUID parentId = meta.parentSnapshotId();
        // The show flags switch between counts and name sets. With showNodeNames false, a meta
        // whose node set is {a, b} yields counts 2 and 2 with null sets; with true, the counts are
        // null and both sets are {a, b}. Target and actual both come from the same meta node set
        // here.
        return new SnapshotListItem(
                meta.snapshotId(),
                parentId,
                parentId == null ? SnapshotType.FULL : SnapshotType.INCREMENTAL,
                meta.creationTimestamp(),
                uri.name(),
                uri.type().name(),
                showSourceUri ? uri.uri().toString() : null,
                showNodeNames ? null : meta.nodeNames().size(),
                showNodeNames ? null : meta.nodeNames().size(),
                showNodeNames ? Set.copyOf(meta.nodeNames()) : null,
                showNodeNames ? Set.copyOf(meta.nodeNames()) : null,
                showTableNames ? null : meta.tableSnapshotMetas().size(),
                showTableNames ? tableNames(meta.tableSnapshotMetas()) : null
        );
    }

    /**
     * Collectors.toSet collapses tables that resolve to the same canonical name into one entry.
     */
    private static Set<String> tableNames(Collection<TableSnapshotMeta> tableSnapshotMetas) {
        return tableSnapshotMetas.stream()
                .map(SnapshotFacadeImpl::toCanonicalName)
                .collect(Collectors.toSet());
    }

    /**
     * Builds the canonical qualified name from the schema name and table name in the stored table
     * descriptor.
     */
    private static String toCanonicalName(TableSnapshotMeta tableSnapshotMeta) {
        TableDescriptorView tableDescriptorView = tableSnapshotMeta.schema().tableDescriptor();
        return IgniteNameUtils.canonicalName(tableDescriptorView.schemaName(), tableDescriptorView.name());
    }

    private CompletableFuture<List<SnapshotListItem>> collectLocalPathSnapshotListItemsAsync(
            List<SnapshotUriWithName> uris,
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSourceUri
    ) {
        // Takes the logical topology as seen by the leader, asks each of its nodes to scan the
        // given URIs, and merges the answers by snapshot ID.
        return logicalTopologyService.logicalTopologyOnLeader()
                .thenCompose(topology -> scanLocalPathOnAllNodes(uris, topology))
                .thenApply(perNodeResponses -> aggregateLocalScanResults(
                        uris, perNodeResponses, showNodeNames, showTableNames, showSourceUri));
    }

    /**
     * Sends a {@link ListLocalSnapshotsMessage} to all nodes in the logical topology and collects the responses.
     * Nodes that are stopping or have left the cluster contribute empty results instead of failing the operation.
     */
    private CompletableFuture<List<NodeScanResult>> scanLocalPathOnAllNodes(
            List<SnapshotUriWithName> uris,
            LogicalTopologySnapshot topology
    ) {
        // Only URI names are sent. Each node resolves them against its own configuration, and
        // responses are keyed by the same names, which aggregateLocalScanResults maps back through
        // urisByName.
        ListLocalSnapshotsMessage request = messagesFactory.listLocalSnapshotsMessage()
                .uriNames(uris.stream().map(SnapshotUriWithName::name).collect(Collectors.toList()))
                .build();

        List<CompletableFuture<NodeScanResult>> perNodeFutures = new ArrayList<>(topology.nodes().size());
        for (LogicalNode node : topology.nodes()) {
            String nodeName = node.name();
            perNodeFutures.add(
                    clusterService.messagingService()
                            .invoke(node, request, MESSAGE_INVOCATION_TIMEOUT_MILLIS)
                            .handle((response, e) -> mapNodeResponse(nodeName, response, e))
                            .thenCompose(Function.identity())
            );
        }

        @SuppressWarnings("unchecked")
        CompletableFuture<NodeScanResult>[] array = perNodeFutures.toArray(new CompletableFuture[0]);
        // Any node failure that was not mapped to an empty result fails the whole local listing.
        return CompletableFutures.allOfToList(array);
    }

    private static CompletableFuture<NodeScanResult> mapNodeResponse(
            String nodeName,
            @Nullable NetworkMessage response,
            @Nullable Throwable ex
    ) {
        if (ex != null) {
            // The exception's cause chain is searched, so a wrapped NodeStoppingException or
            // RecipientLeftException still counts as a node that simply contributes nothing.
            if (ExceptionUtils.hasCause(ex, NodeStoppingException.class, RecipientLeftException.class)) {
                return CompletableFuture.completedFuture(new NodeScanResult(nodeName, Map.of()));
            }
            return CompletableFuture.failedFuture(ex);
        }

        if (response instanceof ListLocalSnapshotsResponseMessage) {
            Map<String, LocalSnapshotMetaSummaries> summaries =
                    ((ListLocalSnapshotsResponseMessage) response).snapshotSummariesByUriName();

            // Unwraps each per-URI summaries container into a plain list. Keys come from a map, so
            // toMap sees no duplicates.
            Map<String, List<LocalSnapshotMetaSummary>> summariesByUriName = summaries.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().summaries()));

            return CompletableFuture.completedFuture(new NodeScanResult(nodeName, summariesByUriName));
        } else if (response instanceof ErrorResponseMessage) {
            return CompletableFuture.failedFuture(((ErrorResponseMessage) response).error());
        } else {
            return CompletableFuture.failedFuture(new IllegalStateException("Unexpected response type: "
                    + (response == null ? "null" : response.getClass())));
        }
    }

    /**
     * Aggregates per-node scan results by snapshot ID into a flat list of {@link SnapshotListItem} entries.
     */
    private static List<SnapshotListItem> aggregateLocalScanResults(
            List<SnapshotUriWithName> uris,
            List<NodeScanResult> nodeResponses,
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSourceUri
    ) {
        // Collectors.toMap throws if two URIs share a name, so URI names must be unique within one
        // listing.
        Map<String, SnapshotUriWithName> urisByName = uris.stream()
                .collect(Collectors.toMap(SnapshotUriWithName::name, Function.identity()));

        Map<UUID, AggregatedLocalSnapshot> aggregateBySnapshotId = new HashMap<>();

        for (NodeScanResult nodeResponse : nodeResponses) {
            for (Map.Entry<String, List<LocalSnapshotMetaSummary>> entry : nodeResponse.summaries().entrySet()) {
                String uriName = entry.getKey();
                List<LocalSnapshotMetaSummary> summaries = entry.getValue();

                for (LocalSnapshotMetaSummary summary : summaries) {
                    // The first node response seen for a snapshot ID supplies its metadata and URI
                    // name, and later responses only add their node name. For example, if n1 and
                    // n2 both report snapshot S under local1, one item results with actual nodes
                    // {n1, n2}.
                    AggregatedLocalSnapshot aggregated = aggregateBySnapshotId.computeIfAbsent(
                            summary.snapshotId(),
                            id -> new AggregatedLocalSnapshot(summary, uriName)
                    );
                    aggregated.addActualNode(nodeResponse.nodeName());
                }
            }
        }

        // Items come out in HashMap iteration order, which is unspecified, so callers get no
        // ordering guarantee here.
        return aggregateBySnapshotId.values().stream()
                .map(aggregated -> aggregated.toListItem(urisByName, showNodeNames, showTableNames, showSourceUri))
                .collect(Collectors.toList());
    }

    /** Per-node scan result: node name paired with its local snapshot summaries grouped by URI name. */
    private static final class NodeScanResult {
        private final String nodeName;
        private final Map<String, List<LocalSnapshotMetaSummary>> summariesByUri;

        NodeScanResult(String nodeName, Map<String, List<LocalSnapshotMetaSummary>> summariesByUri) {
            this.nodeName = nodeName;
            this.summariesByUri = summariesByUri;
        }

        String nodeName() {
            return nodeName;
        }

        Map<String, List<LocalSnapshotMetaSummary>> summaries() {
            return summariesByUri;
        }
    }

    /** Accumulates information about a single snapshot ID collected from multiple nodes. */
    private static final class AggregatedLocalSnapshot {
        /**
         * Metadata is taken from the first node that reported this snapshot. Summaries from other
         * nodes are not compared against it.
         */
        private final LocalSnapshotMetaSummary firstSummary;
        private final String snapshotUriName;
        /**
         * A HashSet, so a node that reports the same snapshot under several URI names is counted
         * once.
         */
        private final Set<String> actualNodeNames = new HashSet<>();

        AggregatedLocalSnapshot(LocalSnapshotMetaSummary firstSummary, String snapshotUriName) {
            this.firstSummary = firstSummary;
            this.snapshotUriName = snapshotUriName;
        }

        void addActualNode(String nodeName) {
            this.actualNodeNames.add(nodeName);
        }

        SnapshotListItem toListItem(
                Map<String, SnapshotUriWithName> urisByName,
                boolean showNodeNames,
                boolean showTableNames,
                boolean showSourceUri
        ) {
            UUID parentId = firstSummary.parentSnapshotId();
            // The target node names come from the stored summary, while actual names are the nodes
            // that reported holding the snapshot. With targets {n1, n2, n3} and only n1 and n2
            // responding, the counts are 3 and 2.
            Set<String> targetNodes = firstSummary.targetNodeNames();

            SnapshotUriWithName uri = urisByName.get(snapshotUriName);
            // A URI name returned by a node but absent from the request fails here with a
            // NullPointerException. Because this runs inside thenApply, that failure reaches the
            // caller through the listing future.
            Objects.requireNonNull(uri, "Snapshot URI not found: " + snapshotUriName);

            return new SnapshotListItem(
                    firstSummary.snapshotId(),
                    parentId,
                    parentId == null ? SnapshotType.FULL : SnapshotType.INCREMENTAL,
                    firstSummary.creationTimestamp(),
                    uri.name(),
                    uri.type().name(),
                    showSourceUri ? uri.uri().toString() : null,
                    showNodeNames ? null : targetNodes.size(),
                    showNodeNames ? null : actualNodeNames.size(),
                    showNodeNames ? Set.copyOf(targetNodes) : null,
                    showNodeNames ? Set.copyOf(actualNodeNames) : null,
                    showTableNames ? null : firstSummary.tableNames().size(),
                    showTableNames ? Set.copyOf(firstSummary.tableNames()) : null
            );
        }
    }
}
