/*
 * Evicts rows by sampling random primary key index entries and deleting the matching rows through
 * each table's internal table. evict selects the tables of one storage profile at the active
 * catalog version and shuffles tables and partitions. For each table it fills a map from sampled
 * keys to key-only rows until the remaining batch budget is used up or repeated duplicate picks
 * stop it. Each table's batch goes out in one deleteAll call, and the deleted count is subtracted
 * from the budget carried to the next table. Exceptions are logged rather than thrown, so a
 * periodic caller keeps running.
 */
package org.renvano.internal.eviction.task;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.schema.row.Row;
import org.apache.ignite.internal.storage.pagememory.index.AbstractPageMemoryIndexStorage;
import org.apache.ignite.internal.storage.pagememory.index.common.IndexRowKey;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.TableIndexStoragesSupplier;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;
import org.renvano.internal.eviction.PrimaryReplicaProvider;
import org.jetbrains.annotations.Nullable;

/**
 * Eviction task runner. Executes eviction task for the storage engine.
 * Picks random rows through the primary key index and deletes them.
 */
public class EvictionRunner {
    private static final IgniteLogger LOG = Loggers.forClass(EvictionRunner.class);

    /**
     * Number of duplicate random picks allowed per table before sampling of that table stops;
     * exceptions thrown while sampling do not count toward it.
     */
    private static final int FAILURE_CNT_THRESHOLD = 5;

    private final CatalogManager catalogManager;

    private final TableManager tableManager;

    private final SchemaManager schemaManager;

    private final ClockService clockService;

    private final PrimaryReplicaProvider primaryReplicaProvider;

    /**
     * Constructor.
     */
    public EvictionRunner(
            CatalogManager catalogManager,
            TableManager tableManager,
            SchemaManager schemaManager,
            ClockService clockService,
            PrimaryReplicaProvider primaryReplicaProvider
    ) {
        this.catalogManager = catalogManager;
        this.tableManager = tableManager;
        this.schemaManager = schemaManager;
        this.clockService = clockService;
        this.primaryReplicaProvider = primaryReplicaProvider;
    }

    /**
     * Runs eviction task.
     *
     * @param regionName Storage name.
     * @param batchSize Number of rows to evict in one batch.
     */
    public void evict(String regionName, long batchSize) {
        try {
            long remainingRows = batchSize;

            // The catalog version active at the current hybrid time decides which tables exist and
            // which storage profile each one uses.
            int catalogVersion = catalogManager.activeCatalogVersion(clockService.nowLong());

            // Only tables whose storage profile name equals regionName are eviction candidates; an
            // empty result makes the call a no-op.
            List<CatalogTableDescriptor> tables = catalogManager.tables(catalogVersion).stream()
                    .filter(x -> x.storageProfile().equals(regionName))
                    .collect(Collectors.toList());

            // Do this to avoid starvation of the tables.
            Collections.shuffle(tables);

            for (CatalogTableDescriptor table : tables) {
                // With an empty partition list, the first pass draws nothing, the map stays empty
                // and the table is skipped.
                List<Integer> partitions = primaryReplicaProvider.getPartitionsByTableId(table.id());

                // Do this to avoid starvation of the partitions.
                Collections.shuffle(partitions);

                TableViewInternal tableViewInternal = tableManager.table(table.id());
                SchemaRegistry schemaRegistry = schemaManager.schemaRegistry(table.id());
                // Rows are decoded with the latest schema version the table knows, and that
                // version fixes the layout used by wrapBinaryRow.
                SchemaDescriptor schemaDescriptor = schemaRegistry.schema(tableViewInternal.schemaView().lastKnownSchemaVersion());

                int primaryKeyIndexId = table.primaryKeyIndexId();

                // Keyed by index key, so a row sampled twice is deleted only once; the values are
                // what deleteAll receives.
                Map<IndexRowKey, BinaryRowEx> rowsToDelete = new HashMap<>();

                // Reset for each table, so a small table that keeps yielding duplicates cannot
                // stop sampling of the tables after it.
                int failuresCnt = 0;

                // Each pass draws at most one key per partition. Example: a budget of 100 over 3
                // partitions with no duplicates takes 34 passes. Once earlier tables bring
                // remainingRows to 0, this loop is skipped entirely.
                while (rowsToDelete.size() < remainingRows && failuresCnt < FAILURE_CNT_THRESHOLD) {
                    for (int partition : partitions) {
                        try {
                            AbstractPageMemoryIndexStorage indexStorage = getIndexStorage(tableViewInternal, primaryKeyIndexId, partition);

                            // A partition without index storage adapters ends the whole current
                            // pass over partitions, not just this partition.
                            if (indexStorage == null) {
                                break;
                            }

                            // A null key ends the current pass, the same as a full batch or too
                            // many duplicates.
                            IndexRowKey key = indexStorage.getRandomRow();

                            // A duplicate key counts as a failure only when already present; the
                            // per-batch cap and the outer loop both use the remaining budget.
                            if (key == null || rowsToDelete.size() >= remainingRows || (rowsToDelete.containsKey(key)
                                    && ++failuresCnt >= FAILURE_CNT_THRESHOLD)) {
                                break;
                            }

                            // The primary key index holds the key columns as a binary tuple, so
                            // its buffer is rebuilt into a key-only row that deleteAll can target.
                            Row row = wrapBinaryRow(schemaDescriptor, key.indexColumns().valueBuffer());

                            rowsToDelete.put(key, row);
                        } catch (Exception e) {
                            // A failure on one partition is logged and the pass moves on to the
                            // next partition; it does not raise failuresCnt.
                            LOG.error("Failed to row from index", e);
                        }
                    }

                    // Without this break, a pass that finds nothing would repeat forever, because
                    // neither the map size nor the failure count would change.
                    if (rowsToDelete.isEmpty()) {
                        break;
                    }
                }

                if (!rowsToDelete.isEmpty()) {
                    LOG.info(IgniteStringFormatter.format("Evicting {} rows from table {} ", rowsToDelete.size(), table.name()));

                    // If this call throws, the outer catch logs it and the remaining tables are
                    // not processed in this run.
                    tableViewInternal.internalTable().deleteAll(rowsToDelete.values(), null);

                    // Example: with batchSize 100 and 60 rows deleted here, 40 becomes the cap for
                    // the next table.
                    remainingRows -= rowsToDelete.size();
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to evict rows", e);
        }
    }

    /**
     * Builds a binary row tagged with the schema's version over the index tuple buffer, then wraps
     * it as a row that carries only key columns.
     */
    private Row wrapBinaryRow(SchemaDescriptor schemaDescriptor, ByteBuffer binaryTuple) {
        BinaryRow binaryRow = new BinaryRowImpl(schemaDescriptor.version(), binaryTuple);
        return Row.wrapKeyOnlyBinaryRow(schemaDescriptor, binaryRow);
    }

    /**
     * Returns the primary key index storage of one partition, or null when the table has no index
     * storage adapters for it. The casts require a TableImpl backed by page-memory index storage;
     * any other type raises ClassCastException, which evict's per-partition catch logs.
     */
    private @Nullable AbstractPageMemoryIndexStorage getIndexStorage(TableViewInternal tableViewInternal, int pkIndexId, int partition) {
        TableIndexStoragesSupplier tableIndexStoragesSupplier = ((TableImpl) tableViewInternal).indexStorageAdapters(partition);

        if (tableIndexStoragesSupplier != null) {
            Map<Integer, TableSchemaAwareIndexStorage> indexStorages = tableIndexStoragesSupplier.get();
            return (AbstractPageMemoryIndexStorage) indexStorages.get(pkIndexId).storage();
        }

        return null;
    }
}
