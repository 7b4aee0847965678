/*
 * Restores a chain of snapshots into the temporary tables of a restore operation. restoreSnapshot
 * reads snapshot metadata from the requested snapshot back through its parents, orders it oldest
 * first, keeps only the requested tables and checks that every table directory and partition file
 * exists before any data is written. restoreSnapshotImpl then builds one recovery request per
 * snapshot, with row upgraders when the chain has more than one snapshot. chain hands these
 * requests to the RecoveryManager one after another, each starting only after the previous one
 * completes, and the final future carries the entry count summed over the chain.
 */
package org.renvano.internal.snapshots;

import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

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
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.restoration.RecoveryManager;
import org.renvano.internal.restoration.RecoveryRequest;
import org.renvano.internal.restoration.TableDataProvider;
import org.renvano.internal.restoration.progress.LogProgressHandler;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableColumnDescriptorView;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.internal.snapshots.meta.TableVersionView;

/**
 * Processes snapshot restoration.
 */
class SnapshotReader {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotReader.class);

    private final SnapshotManagerContext context;

    private final RecoveryManager recoveryManager;

    SnapshotReader(SnapshotManagerContext context) {
        this.context = context;

        // The recovery manager resolves target tables by ID from the table manager's cache; the
        // IDs it receives are the temporary table IDs that createRecoveryRequest uses as map keys.
        recoveryManager = new RecoveryManager(tableId -> (TableImpl) context.tableManager().cachedTable(tableId));
    }

    /**
     * Restores the snapshot.
     *
     * @param snapshotContext Snapshot context.
     * @return A future with the total number of restored rows.
     */
    CompletableFuture<Long> restoreSnapshot(SnapshotContext<RestoreSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            Deque<SnapshotMeta> snapshotMetasAsc = new ArrayDeque<>();
            UUID snapshotId = snapshotContext.snapshotState().targetSnapshotId();
            // Reads metadata from the target snapshot up through parent links until one has no
            // parent; addFirst leaves the root first, so for target C with parent B and root A the
            // deque holds A, B, C.
            do {
                SnapshotMeta snapshotMeta = context.snapshotMetaSerializer().readSnapshotMeta(snapshotId);
                snapshotMetasAsc.addFirst(snapshotMeta);
                snapshotId = snapshotMeta.parentSnapshotId();
            } while (snapshotId != null);

            // Filtering happens before validation, so files of tables that were not requested are
            // neither checked nor restored.
            snapshotMetasAsc.forEach(meta -> SnapshotUtils.filterTables(meta, snapshotContext.snapshotState().tableNames()));

            validateSnapshots(context, snapshotMetasAsc);

            // The count comes from the metadata once all requests have completed, adding the entry
            // count of each partition of each remaining table in each snapshot of the chain.
            return restoreSnapshotImpl(snapshotContext, snapshotMetasAsc).thenApply(v ->
                snapshotMetasAsc.stream()
                    .flatMap(it -> it.tableSnapshotMetas().stream())
                    // Count each row in each partition.
                    .flatMap(tableSnapshotMeta -> tableSnapshotMeta.numEntriesByPartitionId().values().stream())
                    // Add up the sizes together.
                    .mapToLong(Long::longValue)
                    .sum()
            );
        });
    }

    /**
     * Collects every missing table directory or partition file across the whole chain before
     * failing, so a single exception reports all of them.
     */
    private static void validateSnapshots(SnapshotManagerContext context, Collection<SnapshotMeta> snapshotMetas) {
        ArrayList<String> issues = new ArrayList<>();
        for (SnapshotMeta snapshotMeta : snapshotMetas) {
            UUID snapshotId = snapshotMeta.snapshotId();

            SnapshotsFileSystem.SnapshotPath snapshotPath = context.snapshotsFileSystem().snapshotDir(snapshotId);
            for (TableSnapshotMeta tableMeta : snapshotMeta.tableSnapshotMetas()) {
                String tableName = tableMeta.schema().tableDescriptor().name();

                SnapshotsFileSystem.TableSnapshotPath tableSnapshotPath = snapshotPath.tableSnapshotDir(tableName);
                if (!tableSnapshotPath.exists()) {
                    issues.add(
                            String.format(
                                    "Table snapshot file for table %s does not exist in snapshot %s",
                                    tableName,
                                    snapshotId
                            )
                    );
                    // Partition files under a missing table directory are not checked, giving
                    // exactly one issue for such a table.
                    continue;
                }
                for (int partitionId : tableMeta.numEntriesByPartitionId().keySet()) {
                    if (!Files.exists(tableSnapshotPath.partitionFile(partitionId))) {
                        issues.add(
                                String.format(
                                        "Partition snapshot file for partition %d of table %s does not exist in snapshot %s",
                                        partitionId,
                                        tableName,
                                        snapshotId
                                )
                        );
                    }
                }
            }
        }
        if (!issues.isEmpty()) {
            // Sorting makes the message order independent of the iteration order of snapshots,
            // tables and partition IDs.
            Collections.sort(issues);
            throw new SnapshotException(
                    "Snapshot directory is corrupted. The following issues have been discovered:\n"
                            + String.join("\n", issues)
            );
        }
    }

    private CompletableFuture<Void> restoreSnapshotImpl(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            Deque<SnapshotMeta> snapshotMetasAsc
    ) {
        Map<Integer, List<TableDescriptorView>> descriptorViewsAscByTableId;
        Map<Integer, BinaryRowUpgrader> rowUpgraderByTableId;
        // A single snapshot needs no schema conversion, so both maps stay empty and
        // createRecoveryRequest passes a null upgrader and schema version 1 for every table.
        if (snapshotMetasAsc.size() > 1) {
            // groupingBy keeps the order of this sequential stream, so each table's list holds its
            // descriptors from the oldest snapshot to the newest, which toRowUpgrader and
            // rowSchemaVersion rely on.
            descriptorViewsAscByTableId = snapshotMetasAsc.stream()
                    .flatMap(it -> it.tableSnapshotMetas().stream())
                    .map(it -> it.schema().tableDescriptor())
                    .collect(Collectors.groupingBy(TableDescriptorView::tableId));

            rowUpgraderByTableId = descriptorViewsAscByTableId.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> toRowUpgrader(entry.getValue())));
        } else {
            rowUpgraderByTableId = Collections.emptyMap();
            descriptorViewsAscByTableId = Collections.emptyMap();
        }

        // Apply all found changes chronologically in chain, from the initial snapshot to the one requested for restoration.
        Iterator<RecoveryRequest> requests = snapshotMetasAsc.stream()
                .map(meta -> createRecoveryRequest(snapshotContext, meta, descriptorViewsAscByTableId, rowUpgraderByTableId))
                .iterator();

        return chain(snapshotContext, requests);
    }

    /**
     * The next request is taken from the iterator only when the previous one's future completes;
     * if processing fails, thenComposeAsync skips the rest and the returned future completes
     * exceptionally with that failure.
     */
    private CompletableFuture<Void> chain(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            Iterator<RecoveryRequest> iterator
    ) {
        if (iterator.hasNext()) {
            return snapshotContext.inBusyLockAsync(() ->
                    recoveryManager.process(iterator.next())
                            .thenComposeAsync(prevRowsCount -> chain(snapshotContext, iterator))
            );
        }
        // An exhausted iterator, including one that was empty from the start, ends the chain with
        // an already completed future.
        return CompletableFutures.nullCompletedFuture();
    }

    private RecoveryRequest createRecoveryRequest(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            SnapshotMeta snapshotMeta,
            Map<Integer, List<TableDescriptorView>> descriptorViewsAscByTableId,
            Map<Integer, BinaryRowUpgrader> rowUpgraderByTableId
    ) {
        long now = context.clock().nowLong();
        Map<Integer, TableDataProvider> providers = new HashMap<>();
        Map<Integer, BinaryRowUpgrader> upgraders = new HashMap<>();
        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableDescriptorView = tableSnapshotMeta.schema().tableDescriptor();
            int tableId = tableDescriptorView.tableId();
            String tableName = tableDescriptorView.name();

            // Data is restored into the temporary table of this operation.
            String tempTableName = SnapshotManager.tmpTableNamePrefix(snapshotContext.operationId()) + tableName;
            // The temporary table is found in the catalog version recorded in the restore state,
            // under the original schema name, with the operation's prefix added to the original
            // table name.
            int catalogVersion = snapshotContext.snapshotState().catalogVersion();
            CatalogTableDescriptor tempTableDescriptor = context.catalogManager().catalog(catalogVersion)
                    .schema(tableDescriptorView.schemaName())
                    .table(tempTableName);
            assert tempTableDescriptor != null : String.format("Temporary table not found: name=%s", tempTableName);
            int tempTableId = tempTableDescriptor.id();

            // Without a row upgrader the first schema version is used; otherwise the last version that
            // toRowUpgrader numbers for the first snapshot of the chain with this table version.
            int version = rowUpgraderByTableId.get(tableId) == null
                    ? 1
                    : rowSchemaVersion(descriptorViewsAscByTableId.get(tableId), tableDescriptorView);

            // Each reader reads this snapshot's directory for the table; keying by temporary table
            // ID sends the rows to the temporary table rather than the original one.
            TableSnapshotReader tableSnapshotReader = new TableSnapshotReader(
                    tableSnapshotMeta,
                    context.snapshotsFileSystem().snapshotDir(snapshotMeta.snapshotId()).tableSnapshotDir(tableName),
                    version,
                    snapshotContext.operationId(),
                    tableName
            );
            providers.put(tempTableId, tableSnapshotReader);
            // With an empty upgrader map this stores null for the table, which HashMap accepts.
            upgraders.put(tempTableId, rowUpgraderByTableId.get(tableId));
        }
        // The batch size comes from the configured batch byte length, and progress is logged under
        // the operation ID.
        return RecoveryRequest.builder()
                .id(snapshotContext.operationId())
                .tablesProvider(providers)
                .rowUpgraders(upgraders)
                .timestampToRecovery(HybridTimestamp.hybridTimestamp(now))
                .threadPool(context.threadPool())
                .recoveryBatchSize(context.storageUpdateConfiguration().batchByteLength().value())
                .handler(new LogProgressHandler(snapshotContext.operationId(), LOG))
                .build();
    }

    /**
     * Sums the schema version counts of the descriptors in chain order, up to and including the
     * first one with the same catalog table version, which is the number toRowUpgrader gives that
     * descriptor's last schema. For descriptors with 2 and 3 versions and a match on the second,
     * the result is 2 + 3 = 5; with no match it is the total count.
     */
    private static int rowSchemaVersion(List<TableDescriptorView> descriptorViewsAsc, TableDescriptorView descriptorView) {
        int version = 0;
        for (TableDescriptorView view : descriptorViewsAsc) {
            version += view.tableSchemaVersions().length;
            if (view.catalogTableVersion() == descriptorView.catalogTableVersion()) {
                return version;
            }
        }
        return version;
    }

    /**
     * Numbers every schema version of every descriptor consecutively from 1 in chain order, gives
     * each a column mapping from its predecessor, and builds an upgrader that converts rows
     * towards the last one.
     */
    private static BinaryRowUpgrader toRowUpgrader(List<TableDescriptorView> tableDescriptorViewsAsc) {
        assert !tableDescriptorViewsAsc.isEmpty();

        // Add the descriptor versions chronologically.
        ArrayList<SchemaDescriptor> schemaDescriptors = new ArrayList<>(tableDescriptorViewsAsc.size());
        int version = 1;
        SchemaDescriptor previousSchemaDescriptor = null;
        for (TableDescriptorView tableDescriptor : tableDescriptorViewsAsc) {
            for (TableVersionView tableVersion : tableDescriptor.tableSchemaVersions()) {
                List<Column> columns = tableVersion.columns().stream()
                        .map(TableColumnDescriptorView::toColumn)
                        .collect(Collectors.toList());
                SchemaDescriptor schemaDescriptor = new SchemaDescriptor(version, columns, List.of(), null);
                // The first version has no predecessor, so it gets no column mapping.
                if (previousSchemaDescriptor != null) {
                    schemaDescriptor.columnMapping(
                        SchemaUtils.columnMapper(previousSchemaDescriptor, schemaDescriptor)
                    );
                }
                schemaDescriptors.add(schemaDescriptor);
                previousSchemaDescriptor = schemaDescriptor;
                version++;
            }
        }

        // The registry finds version n at list index n - 1, which holds because versions were
        // added in order starting at 1; for three versions, version 3 is at index 2. The last
        // descriptor is passed as the latest schema.
        SchemaRegistryImpl schemaRegistry = new SchemaRegistryImpl(
                ver -> schemaDescriptors.get(ver - 1),
                previousSchemaDescriptor
        );
        // Rows of any older version are upgraded to the newest schema found in the chain.
        return new BinaryRowUpgrader(schemaRegistry, previousSchemaDescriptor);
    }
}
