/*
 * Restores a chain of incremental snapshots into temporary tables through the recovery pipeline.
 * The chain is found by following parent snapshot ids from the target back to the root, then
 * replayed oldest first. Each snapshot becomes one recovery request, and the requests run strictly
 * one after another while their recovered row counts are summed. Each request carries, per table,
 * a reader for the snapshot files, the partitions this node holds, and possibly a row upgrader.
 * The temporary tables, named with the operation's prefix, must already exist in the catalog at
 * the restore state's catalog version. When the chain has more than one snapshot, the table
 * schemas from all of its snapshots are combined so that older rows can be upgraded to the newest
 * schema.
 */
package org.renvano.internal.snapshots;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.cache.CacheWriteMode;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaUtils;
import org.apache.ignite.internal.schema.registry.SchemaRegistryImpl;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.renvano.internal.recovery.PartitionsCalculator;
import org.renvano.internal.recovery.RaftLogTruncater;
import org.renvano.internal.recovery.RecoveryManager;
import org.renvano.internal.recovery.RecoveryRequest;
import org.renvano.internal.recovery.TableInfo;
import org.renvano.internal.recovery.progress.LogProgressHandler;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableColumnDescriptorView;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.internal.snapshots.meta.TableVersionView;
import org.renvano.internal.snapshots.meta.ZoneDescriptorView;
import org.renvano.lang.RenvanoErrorGroups;

class SnapshotReader {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotReader.class);

    private final SnapshotManagerContext context;
    private final RecoveryManager recoveryManager;
    /**
     * Turns temporary table descriptors into this node's partition sets; tableInfos reads the
     * result keyed by zone id.
     */
    private final PartitionsCalculator partitionsCalculator;

    SnapshotReader(SnapshotManagerContext context) {
        this.context = context;

        partitionsCalculator = new PartitionsCalculator(context.nodeName(), context.metaStorageManager());

        // Built once per reader and handed to RecoveryManager only as a method reference, so
        // recovery can truncate replica Raft logs through it.
        var raftLogTruncater  = new RaftLogTruncater(
                context.nodeName(),
                context.partitionReplicaLifecycleManager(),
                context.replicaManager(),
                context.busyLock()
        );

        // Tables are resolved by id from the table manager's cache and cast to TableImpl, so the
        // id must name a table that is already cached.
        recoveryManager = new RecoveryManager(
                tableId -> (TableImpl) context.tableManager().cachedTable(tableId),
                raftLogTruncater::truncateRaftLog
        );
    }

    /**
     * Restores snapshot through incremental recovery pipeline.
     *
     * @param snapshotContext Snapshot operation context.
     * @return Future that completes with total number of recovered rows.
     */
    CompletableFuture<Long> restoreSnapshot(SnapshotContext<RestoreSnapshotGlobalState> snapshotContext) {
        // Reading the metas and starting the pipeline both happen under the busy lock.
        return snapshotContext.inBusyLockAsync(() -> {
            Deque<SnapshotMeta> snapshotMetasAsc = new ArrayDeque<>();

            RestoreSnapshotGlobalState snapshotState = snapshotContext.snapshotState();
            UUID snapshotId = snapshotState.targetSnapshotId();

            // At least one meta is always read, so the deque is never empty. addFirst puts the
            // oldest snapshot first: for target C whose parent is B, whose parent is A with no
            // parent, the deque ends as A, B, C. Each meta is read from a file system keyed by its
            // own id under the same URI.
            do {
                SnapshotFileSystem snapshotFileSystem = context.snapshotFileSystemManager()
                        .snapshotFileSystem(snapshotId, snapshotState.snapshotUri());

                SnapshotMeta snapshotMeta = context.snapshotMetaSerializer().readSnapshotMeta(snapshotFileSystem);

                snapshotMetasAsc.addFirst(snapshotMeta);

                snapshotId = snapshotMeta.parentSnapshotId();
            } while (snapshotId != null);

            // Every meta in the chain is filtered the same way, so each recovery request holds
            // only the selected tables and structures.
            snapshotMetasAsc.forEach(meta ->
                    SnapshotUtils.retainTablesAndStructures(meta, snapshotState.tableNames(), snapshotState.structureNames())
            );

            return restoreSnapshotImpl(snapshotContext, snapshotMetasAsc);
        });
    }

    private CompletableFuture<Long> restoreSnapshotImpl(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            Deque<SnapshotMeta> snapshotMetasAsc
    ) {
        Map<Integer, List<TableDescriptorView>> descriptorViewsByTableId;

        // Descriptors are grouped only for a chain of two or more snapshots. groupingBy keeps
        // encounter order, so each table's list runs oldest snapshot first, which rowSchemaVersion
        // and toRowUpgrader depend on. A single snapshot gets an empty map, so its tables use
        // schema version 1 and no upgrader.
        if (snapshotMetasAsc.size() > 1) {
            descriptorViewsByTableId = snapshotMetasAsc.stream()
                    .flatMap(snapshotMeta -> {
                        //noinspection DataFlowIssue
                        return snapshotMeta.tableSnapshotMetas().stream();
                    })
                    .map(tableSnapshotMeta -> tableSnapshotMeta.schema().tableDescriptor())
                    .collect(Collectors.groupingBy(TableDescriptorView::tableId));
        } else {
            descriptorViewsByTableId = Collections.emptyMap();
        }

        //noinspection DataFlowIssue
        Iterator<CompletableFuture<RecoveryRequest>> requests = snapshotMetasAsc.stream()
                .map(snapshotMeta -> createRecoveryRequest(
                        snapshotContext,
                        snapshotMeta,
                        descriptorViewsByTableId,
                        snapshotMeta.snapshotId().equals(snapshotContext.snapshotState().targetSnapshotId())
                ))
                .iterator();

        // The stream is lazy, so createRecoveryRequest runs for a snapshot only when chain pulls
        // it, after the previous snapshot has finished recovering. Only the meta whose id equals
        // the target id gets lastInChain set to true. The count starts at zero.
        return chain(snapshotContext, requests, 0L);
    }

    /**
     * Recursive sequencing: each step completes before the next request is even built. When the
     * iterator is exhausted, the accumulated count is returned.
     */
    private CompletableFuture<Long> chain(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            Iterator<CompletableFuture<RecoveryRequest>> iterator,
            long rowsCount
    ) {
        if (!iterator.hasNext()) {
            return CompletableFuture.completedFuture(rowsCount);
        }

        // Pulls the next request and processes it, each under the busy lock on the context thread
        // pool, then recurses with the sum. If A recovers 10 rows and B recovers 5, the calls
        // carry 0, then 10, then 15. A failure at any step fails the whole future and skips the
        // rest.
        return snapshotContext.inBusyLockAsync(iterator::next)
                .thenComposeAsync(request -> snapshotContext.inBusyLockAsync(() -> recoveryManager.process(request)),
                        context.threadPool())
                .thenComposeAsync(prevRowsCount -> chain(snapshotContext, iterator, prevRowsCount + rowsCount),
                        context.threadPool());
    }

    /**
     * Builds one snapshot's request once its partitions are known. The recovery timestamp comes
     * from the snapshot's creation timestamp, and the batch size from the replication
     * configuration.
     */
    private CompletableFuture<RecoveryRequest> createRecoveryRequest(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            SnapshotMeta snapshotMeta,
            Map<Integer, List<TableDescriptorView>> descriptorViewsByTableId,
            boolean lastInChain
    ) {
        // The catalog version is fixed by the restore state, so every snapshot in the chain
        // resolves against the same catalog.
        Catalog catalog = context.catalogManager().catalog(snapshotContext.snapshotState().catalogVersion());

        //noinspection DataFlowIssue
        List<CatalogTableDescriptor> tableDescriptors = snapshotMeta.tableSnapshotMetas().stream()
                .map(tableSnapshotMeta -> {
                    TableDescriptorView tableDescriptorView = tableSnapshotMeta.schema().tableDescriptor();

                    return tmpTableDescriptor(catalog, tableDescriptorView, snapshotContext.operationId());
                })
                .collect(Collectors.toList());

        // Partitions are computed for the temporary destination tables, not the snapshot's
        // original tables, at the operation's causality token.
        return partitionsCalculator.calculatePartitions(tableDescriptors, snapshotContext.causalityToken())
                .thenApplyAsync(
                        partitions -> RecoveryRequest.builder()
                                .id(snapshotContext.operationId())
                                .tables(tableInfos(snapshotContext, catalog, snapshotMeta, descriptorViewsByTableId, partitions))
                                .timestampToRecovery(HybridTimestamp.hybridTimestamp(snapshotMeta.creationTimestamp()))
                                .threadPool(context.threadPool())
                                .recoveryBatchSize(context.replicationConfiguration().batchSizeBytes().value())
                                .handler(new LogProgressHandler(snapshotContext.operationId(), LOG))
                                .lastInChain(lastInChain)
                                .build(),
                        context.threadPool()
                );
    }

    /**
     * Builds one TableInfo per table in this snapshot, validating partitions first, so a mismatch
     * throws before any reader for that table is created.
     */
    private List<TableInfo> tableInfos(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            Catalog catalog,
            SnapshotMeta snapshotMeta,
            Map<Integer, List<TableDescriptorView>> descriptorViewsByTableId,
            Map<Integer, PartitionSet> partitions
    ) {
        // Opened with this snapshot's own id, not the target id, because each snapshot in the
        // chain keeps its own files.
        SnapshotFileSystem snapshotFileSystem = context.snapshotFileSystemManager()
                .snapshotFileSystem(snapshotMeta.snapshotId(), snapshotContext.snapshotState().snapshotUri());

        //noinspection DataFlowIssue
        Collection<TableSnapshotMeta> tableSnapshotMetas = snapshotMeta.tableSnapshotMetas();

        ArrayList<TableInfo> restoreTableInfos = new ArrayList<>(tableSnapshotMetas.size());

        for (TableSnapshotMeta tableSnapshotMeta : tableSnapshotMetas) {
            TableDescriptorView tableDescriptorView = tableSnapshotMeta.schema().tableDescriptor();

            int tableId = tableDescriptorView.tableId();

            // Null when the chain has one snapshot, because the map is then empty.
            List<TableDescriptorView> descriptorViewsAtTableVersions = descriptorViewsByTableId.get(tableId);

            // The version is the last 1-based schema version that toRowUpgrader assigns to the
            // first descriptor in the chain with this snapshot's catalog table version.
            int version = descriptorViewsAtTableVersions == null
                    ? 1
                    : rowSchemaVersion(descriptorViewsAtTableVersions, tableDescriptorView);

            CatalogTableDescriptor tmpTableDescriptor = tmpTableDescriptor(catalog, tableDescriptorView, snapshotContext.operationId());

            // The calculator's result is keyed by zone, so all temporary tables in one zone share
            // one partition set.
            PartitionSet assignedPartitions = partitions.get(tmpTableDescriptor.zoneId());

            validateSnapshotPartitions(snapshotMeta, snapshotFileSystem, catalog, tableDescriptorView, tmpTableDescriptor,
                    assignedPartitions);

            TableSnapshotReader tableSnapshotReader = new TableSnapshotReader(
                    tableSnapshotMeta,
                    snapshotFileSystem,
                    version,
                    snapshotContext.operationId(),
                    tableId,
                    tableDescriptorView.name(),
                    snapshotMeta.chunkSize()
            );

            // No upgrader for a single-snapshot restore; rows are taken as they are.
            BinaryRowUpgrader rowUpgrader = descriptorViewsAtTableVersions == null
                    ? null
                    : toRowUpgrader(descriptorViewsAtTableVersions);

            restoreTableInfos.add(
                    new TableInfo(tableSnapshotReader, rowUpgrader, assignedPartitions, tmpTableDescriptor.id(), tmpTableDescriptor.zoneId())
            );
        }

        return restoreTableInfos;
    }

    /**
     * Validates that the snapshot partitions for a table are compatible with the current cluster partition distribution.
     *
     * <p>Ensures that the total partition count for the zone matches what the snapshot was taken with,
     * and that all partitions currently assigned to this node are present in the snapshot.
     *
     * @param snapshotMeta Snapshot metadata containing table descriptors.
     * @param snapshotFileSystem Snapshot file system for reading partition data.
     * @param catalog Current catalog.
     * @param tableDescriptorView Table descriptor from snapshot.
     * @param tmpTableDescriptor Temporary table descriptor for destination.
     * @param assignedPartitions Partitions currently assigned to this node.
     * @throws SnapshotException if partition distribution has changed (partition count mismatch or missing partitions).
     */
    private static void validateSnapshotPartitions(
            SnapshotMeta snapshotMeta,
            SnapshotFileSystem snapshotFileSystem,
            Catalog catalog,
            TableDescriptorView tableDescriptorView,
            CatalogTableDescriptor tmpTableDescriptor,
            PartitionSet assignedPartitions
    ) {
        // Fails on either of two checks: a change in total partition count, or a partition this
        // node now holds that is missing from the snapshot files.
        String tableName = tableDescriptorView.name();
        String zoneName = tableDescriptorView.zoneName();

        // The source count comes from the zone descriptor stored in the snapshot; the destination
        // count comes from the zone of the temporary table in the current catalog.
        int sourcePartitions = sourceZonePartitionCount(snapshotMeta, zoneName);
        //noinspection DataFlowIssue
        int destinationPartitions = catalog.zone(tmpTableDescriptor.zoneId()).partitions();

        if (sourcePartitions != destinationPartitions) {
            throw new SnapshotException(
                    RenvanoErrorGroups.Snapshots.SNAPSHOT_PARTITION_DISTRIBUTION_CHANGED_ERR,
                    String.format(
                            "Partition count mismatch for table '%s' in zone '%s':"
                                    + " snapshot was taken with %d partition(s),"
                                    + " but the current zone is configured with %d partition(s).",
                            tableName, zoneName, sourcePartitions, destinationPartitions
                    )
            );
        }

        Set<Integer> currentPartitions = assignedPartitions.stream().boxed().collect(Collectors.toSet());

        if (currentPartitions.isEmpty()) {
            return;  // No partitions assigned to this node — nothing to validate.
        }

        int tableId = tableDescriptorView.tableId();
        // Partitions present in this snapshot's files for the table's original id.
        Set<Integer> snapshotPartitions = snapshotFileSystem.availablePartitions(tableId);

        // Extra snapshot partitions are allowed; only missing ones fail. Assigned {0, 2} against
        // snapshot {0, 1} throws because 2 is absent, while assigned {0} passes.
        if (!snapshotPartitions.containsAll(currentPartitions)) {
            throw new SnapshotException(
                    RenvanoErrorGroups.Snapshots.SNAPSHOT_PARTITION_DISTRIBUTION_CHANGED_ERR,
                    String.format(
                            "Partition distribution has changed for table '%s' in zone '%s':"
                                    + " snapshot contains %d partition(s) on this node %s,"
                                    + " but current distribution assigns %d partition(s) to this node %s.",
                            tableName, zoneName,
                            snapshotPartitions.size(), snapshotPartitions.stream().sorted().collect(Collectors.toList()),
                            currentPartitions.size(), currentPartitions.stream().sorted().collect(Collectors.toList())
                    )
            );
        }
    }

    /**
     * Returns the partition count of the zone as it was at the time the snapshot was taken,
     * looked up from the snapshot metadata.
     *
     * @param snapshotMeta Snapshot metadata containing zone descriptors.
     * @param zoneName Zone name to look up.
     * @return Partition count from the snapshot.
     * @throws SnapshotException if zone descriptor is not found in the snapshot metadata.
     */
    private static int sourceZonePartitionCount(SnapshotMeta snapshotMeta, String zoneName) {
        //noinspection DataFlowIssue
        return snapshotMeta.zoneDescriptors().stream()
                .filter(z -> z.name().equals(zoneName))
                .mapToInt(ZoneDescriptorView::partitions)
                .findFirst()
                .orElseThrow(() -> new SnapshotException(
                        RenvanoErrorGroups.Snapshots.SNAPSHOT_CORRUPTED_ERR,
                        String.format("Zone descriptor not found in snapshot meta [zoneName=%s].", zoneName)
                ));
    }

    /**
     * Resolves the temporary table: the operation's prefix plus the original name, looked up in
     * the original schema of the given catalog. The asserts only check anything when assertions
     * are enabled.
     */
    private static CatalogTableDescriptor tmpTableDescriptor(
            Catalog catalog,
            TableDescriptorView tableDescriptorView,
            UUID operationId
    ) {
        String tempTableName = SnapshotManager.tmpTableNamePrefix(operationId) + tableDescriptorView.name();

        //noinspection DataFlowIssue
        CatalogSchemaDescriptor schemaDescriptor = catalog.schema(tableDescriptorView.schemaName());

        assert schemaDescriptor != null : "Schema descriptor is not found for schema: " + tableDescriptorView.schemaName();

        CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tempTableName);

        assert tableDescriptor != null : "Table descriptor is not found for table: " + tempTableName;
        return tableDescriptor;
    }

    /**
     * Adds up the schema version counts of the descriptors in chain order and stops at the first
     * descriptor whose catalog table version matches. With descriptors holding 2, 1 and 3 schema
     * versions and the match on the second, the result is 3. If nothing matches, the total is
     * returned.
     */
    private static int rowSchemaVersion(List<TableDescriptorView> descriptorViews, TableDescriptorView descriptorView) {
        int targetTableVersion = descriptorView.catalogTableVersion();
        int version = 0;

        for (TableDescriptorView view : descriptorViews) {
            //noinspection DataFlowIssue
            for (TableVersionView ignored : view.tableSchemaVersions()) {
                version++;
            }

            if (view.catalogTableVersion() == targetTableVersion) {
                return version;
            }
        }

        return version;
    }

    /**
     * Numbers every schema version of every descriptor 1, 2, 3 and so on, in the same order
     * rowSchemaVersion counts them, so both agree on version numbers. The newest schema is the
     * upgrade target.
     */
    private static BinaryRowUpgrader toRowUpgrader(List<TableDescriptorView> tableDescriptorViewsAtTableVersions) {
        assert !tableDescriptorViewsAtTableVersions.isEmpty();

        ArrayList<SchemaDescriptor> schemaDescriptors = new ArrayList<>(tableDescriptorViewsAtTableVersions.size());

        int version = 1;
        SchemaDescriptor previousSchemaDescriptor = null;

        for (TableDescriptorView tableDescriptor : tableDescriptorViewsAtTableVersions) {
            //noinspection DataFlowIssue
            for (TableVersionView tableVersion : tableDescriptor.tableSchemaVersions()) {
                List<Column> columns = tableVersion.columns().stream()
                        .map(TableColumnDescriptorView::toColumn)
                        .collect(Collectors.toList());

                // Versions are assigned by position in the flattened sequence, not taken from the
                // snapshot metadata.
                SchemaDescriptor schemaDescriptor = new SchemaDescriptor(version, columns, IntList.of(), null, CacheWriteMode.SYNC);

                if (previousSchemaDescriptor != null) {
                    // Each schema except the first is given a column mapping from the one before
                    // it, so the upgrade from any version to the newest goes through every version
                    // in between.
                    schemaDescriptor.columnMapping(SchemaUtils.columnMapper(previousSchemaDescriptor, schemaDescriptor));
                }

                schemaDescriptors.add(schemaDescriptor);

                previousSchemaDescriptor = schemaDescriptor;

                version++;
            }
        }

        // Holds only if some descriptor lists at least one schema version; the method asserts the
        // list is not empty.
        assert previousSchemaDescriptor != null;

        // The registry looks up version ver at index ver - 1 because numbering starts at 1. For
        // example, version 3 is the third descriptor built.
        SchemaRegistryImpl schemaRegistry = new SchemaRegistryImpl(ver -> schemaDescriptors.get(ver - 1), previousSchemaDescriptor);

        return new BinaryRowUpgrader(schemaRegistry, previousSchemaDescriptor);
    }
}
