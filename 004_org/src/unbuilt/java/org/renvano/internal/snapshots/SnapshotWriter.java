/*
 * Tracks which table partitions have a replica running on this node, and writes a snapshot of the
 * requested tables from those partitions. Replica start and stop events update one concurrent map
 * from table id to partition set. createSnapshot prepares the directory and, for an incremental
 * snapshot, checks that tombstones since fromTs are still kept. It then waits for schema metadata
 * at the snapshot timestamp and continues on the thread pool inside the context's busy lock.
 * createSnapshotAfterSchemaSync builds one table writer for each requested table that has an entry
 * in the map, runs them together, then writes and returns the combined snapshot meta.
 */
package org.renvano.internal.snapshots;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.replicator.LocalReplicaEvent;
import org.apache.ignite.internal.replicator.LocalReplicaEventParameters;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.BitSetPartitionSet;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.network.ClusterNode;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.meta.DescriptorViewFactory;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSchemaView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * Processes creation of snapshot.
 */
class SnapshotWriter {

    private static final IgniteLogger LOG = Loggers.forClass(SnapshotWriter.class);

    private final SnapshotManagerContext context;

    /**
     * Table id to the ids of its partitions whose replicas started here. Updates and reads go
     * through compute or computeIfPresent, so each change to a table's set runs atomically for
     * that key.
     */
    private final ConcurrentMap<Integer, PartitionSet> tablePartitionIds = new ConcurrentHashMap<>();

    SnapshotWriter(SnapshotManagerContext context) {
        this.context = context;

        this.context.replicaManager().listen(LocalReplicaEvent.AFTER_REPLICA_STARTED, EventListener.fromConsumer(this::afterReplicaStarted));
        this.context.replicaManager().listen(LocalReplicaEvent.BEFORE_REPLICA_STOPPED, EventListener.fromConsumer(this::beforeReplicaStopped));
    }

    private void afterReplicaStarted(LocalReplicaEventParameters parameters) {
        if (parameters.groupId() instanceof TablePartitionId) {
            TablePartitionId tablePartitionId = (TablePartitionId) parameters.groupId();
            // Creates the set on the first started partition of a table, so starting partitions 0
            // and 3 of table 7 leaves {0, 3} under key 7.
            tablePartitionIds.compute(
                    tablePartitionId.tableId(),
                    (tableId, partitionSet) -> {
                        if (partitionSet == null) {
                            partitionSet = new BitSetPartitionSet();
                        }
                        partitionSet.set(tablePartitionId.partitionId());
                        return partitionSet;
                    }
            );
        }
    }

    private void beforeReplicaStopped(LocalReplicaEventParameters parameters) {
        if (parameters.groupId() instanceof TablePartitionId) {
            TablePartitionId tablePartitionId = (TablePartitionId) parameters.groupId();
            // Stops for a table with no entry are ignored. A set emptied by stops stays in the
            // map, so that table still gets a writer, with an empty partition array.
            tablePartitionIds.computeIfPresent(
                    tablePartitionId.tableId(),
                    (tableId, partitionSet) -> {
                        partitionSet.clear(tablePartitionId.partitionId());
                        return partitionSet;
                    }
            );
        }
    }

    /**
     * Processes creation of the snapshot.
     *
     * @param snapshotContext Snapshot context.
     * @return Snapshot meta of the created snapshot.
     */
    CompletableFuture<SnapshotMeta> createSnapshot(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        // Any synchronous failure, including failing to create the snapshot directory, is returned
        // as a failed future instead of being thrown to the caller.
        try {
            snapshotContext.snapshotDir().create();

            CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();
            // A parent snapshot id marks an incremental snapshot, which needs deletions recorded
            // since the parent's fromTs.
            if (snapshotState.parentSnapshotId() != null) {
                HybridTimestamp tombstoneLowWatermark = context.snapshotTombstoneManager().addOngoingIncrementalSnapshot(
                    snapshotState.snapshotId()
                );
                // A tombstone low watermark later than fromTs means some removals after fromTs may
                // no longer be recorded; for example, watermark 150 against fromTs 100 fails, and
                // equal values pass.
                if (tombstoneLowWatermark.compareTo(snapshotState.fromTs()) > 0) {
                    return CompletableFuture.failedFuture(new SnapshotException("Tombstones are not preserved since the last snapshot"));
                }
            }

            // Wait until the metadata for the snapshot timestamp is available locally, then continue in the thread pool.
            return context.schemaSyncService().waitForMetadataCompleteness(snapshotContext.snapshotState().timestamp())
                    .thenComposeAsync(unused -> snapshotContext.inBusyLockAsync(() -> createSnapshotAfterSchemaSync(snapshotContext)),
                    context.threadPool());
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private CompletableFuture<SnapshotMeta> createSnapshotAfterSchemaSync(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        long timestampLong = snapshotContext.snapshotState().timestamp().longValue();
        // Every table and zone descriptor below is read at this one catalog version, so they
        // describe the same point in time as the snapshot timestamp.
        int catalogVersion = context.catalogManager().activeCatalogVersion(timestampLong);
        DescriptorViewFactory descriptorFactory = new DescriptorViewFactory(context.catalogManager(), timestampLong);
        ClusterNode thisNode = context.topologyService().localMember();
        Collection<Integer> tableIds = snapshotContext.snapshotState().tableIds();
        ArrayList<TableSnapshotWriter> tableSnapshotWriters = new ArrayList<>(tableIds.size());
        // Carries the array copied inside the map lambda out to the loop. getAndSet(null) clears
        // it each time, so a skipped table never reuses the previous table's array.
        AtomicReference<int[]> partitionListReference = new AtomicReference<>();
        UUID parentSnapshotId = snapshotContext.snapshotState().parentSnapshotId();
        Map<Integer, Integer> parentSnapshotCatalogTableVersionByTableId;
        // Builds a map from each table id in the parent's meta to its catalog table version, for
        // the schema view factory. Collectors.toMap throws if the parent meta lists a table id
        // twice.
        if (parentSnapshotId != null) {
            parentSnapshotCatalogTableVersionByTableId =
                context.snapshotMetaSerializer().readSnapshotMeta(parentSnapshotId).tableSnapshotMetas()
                .stream()
                .map(meta -> meta.schema().tableDescriptor())
                .collect(
                    Collectors.toMap(TableDescriptorView::tableId, TableDescriptorView::catalogTableVersion)
                );
        } else {
            parentSnapshotCatalogTableVersionByTableId = null;
        }
        for (Integer tableId : tableIds) {
            tablePartitionIds.computeIfPresent(
                    tableId,
                    (id, set) -> {
                        // The copy is taken inside computeIfPresent, so it does not interleave
                        // with a concurrent replica start or stop on the same table.
                        partitionListReference.set(set.stream().toArray());
                        return set;
                    }
            );
            int[] partitionList = partitionListReference.getAndSet(null);
            // No entry means no replica of this table ever started on this node, so the table is
            // left out of this node's snapshot meta.
            if (partitionList == null) {
                continue;
            }

            CatalogTableDescriptor tableDescriptor = context.catalogManager().table(tableId, catalogVersion);
            assert tableDescriptor != null : String.format("Table not found: id=%d, catalogVersion=%d", tableId, catalogVersion);
            // Null for a full snapshot, and also for a table that the parent snapshot does not
            // contain.
            Integer parentSnapshotCatalogTableVersion = parentSnapshotId == null ? null
                    : parentSnapshotCatalogTableVersionByTableId.get(tableId);
            TableSchemaView schemaView = descriptorFactory.createTableSchemaView(tableDescriptor, parentSnapshotCatalogTableVersion);

            TableViewInternal table = context.tableManager().cachedTable(tableId);
            assert table != null : String.format("Table not found: id=%d", tableId);

            TableSnapshotWriter tableSnapshotWriter = new TableSnapshotWriter(
                    snapshotContext,
                    thisNode,
                    table,
                    partitionList,
                    schemaView,
                    context.threadPool(),
                    tableDescriptor.tableVersion()
            );

            tableSnapshotWriters.add(tableSnapshotWriter);
        }

        // The meta is written only after the combined table future completes normally. If that
        // future fails, this step is skipped and the failure is passed on.
        return createTableSnapshots(tableSnapshotWriters)
                .thenApplyAsync(tableSnapshotMetas -> {
                    SnapshotMeta meta = new SnapshotMeta(
                            snapshotContext.snapshotState().snapshotId(),
                            timestampLong,
                            snapshotContext.snapshotState().nodeNames(),
                            tableSnapshotMetas,
                            descriptorFactory.zoneViews(),
                            snapshotContext.snapshotState().parentSnapshotId()
                    );

                    context.snapshotMetaSerializer().writeSnapshotMeta(meta);

                    if (LOG.isInfoEnabled()) {
                        // Sums the entry counts of every partition of every table, so tables with
                        // counts {0: 10, 1: 5} and {2: 7} log 22. This runs only when INFO is
                        // enabled.
                        long totalRowsNum = tableSnapshotMetas.stream()
                                .flatMap(tableSnapshotMeta -> tableSnapshotMeta.numEntriesByPartitionId().values().stream())
                                .mapToLong(Long::longValue)
                                .sum();

                        LOG.info(
                                "Snapshot creation operation {} complete, number of rows saved: {}",
                                snapshotContext.operationId(), totalRowsNum
                        );
                    }

                    return meta;
                }, context.threadPool());
    }

    /**
     * Starts every table writer before waiting on any of them, so tables are written concurrently.
     * The resulting list keeps the writers' order, which follows tableIds minus the skipped
     * tables.
     */
    private static CompletableFuture<List<TableSnapshotMeta>> createTableSnapshots(List<TableSnapshotWriter> tableSnapshotWriters) {
        @SuppressWarnings("unchecked")
        CompletableFuture<TableSnapshotMeta>[] tableSnapshotFutures = new CompletableFuture[tableSnapshotWriters.size()];
        for (int i = 0; i < tableSnapshotWriters.size(); i++) {
            TableSnapshotWriter writer = tableSnapshotWriters.get(i);
            tableSnapshotFutures[i] = writer.createPartitionSnapshots();
        }

        return CompletableFutures.allOfToList(tableSnapshotFutures);
    }
}
