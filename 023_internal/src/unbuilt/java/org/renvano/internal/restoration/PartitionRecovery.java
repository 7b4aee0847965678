package org.renvano.internal.restoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;
import org.apache.ignite.internal.util.Cursor;
import org.renvano.internal.restoration.statistic.accumulator.RowsStatisticAccumulator;
import org.jetbrains.annotations.Nullable;

/**
 * This class manages partition recovery process.
 */
public class PartitionRecovery implements Recovery {
    /** Schema version assigned to upgraded rows. */
    public static final int TEMP_TABLE_SCHEMA_VERSION = 1;
    /** Estimated size of a row id, in bytes. */
    private static final int ROW_ID_ESTIMATE = 16;

    /** Statistic holder. */
    private final RowsStatisticAccumulator rowsStatisticAccumulator;

    /** Provides access to storages to perform recovery on. */
    private final StorageProvider storageProvider;

    /** Provides access to table data to perform recovery from. */
    private final TableDataProvider dataProvider;

    /** Provides access to row schemas for upgrading recovered rows. */
    @Nullable
    private final BinaryRowUpgrader rowUpgrader;

    /** Timestamp for all rows written to storages. */
    private final HybridTimestamp timestamp;

    /** Partition number. */
    private final int partitionId;

    /** Thread pool used for storage operations. */
    private final ExecutorService threadPool;

    /** Storage update batch size. */
    private final int batchSize;

    /** Set when this recovery is cancelled. */
    private volatile boolean stopped = false;

    /**
     * Constructor.
     *
     * @param storageProvider Provides access to storages to perform recovery on.
     * @param dataProvider Provides access to table data to perform recovery from.
     * @param rowUpgrader Provides access to row schemas for upgrading recovered rows.
     * @param partitionId Partition number.
     * @param timestamp Timestamp for all rows written to storages.
     * @param threadPool Thread pool used for storage operations.
     * @param batchSize Storage update batch size.
     * @param rowsStatisticAccumulator statistics accumulator for this recovery
     */
    public PartitionRecovery(
            StorageProvider storageProvider,
            TableDataProvider dataProvider,
            @Nullable BinaryRowUpgrader rowUpgrader,
            int partitionId,
            HybridTimestamp timestamp,
            ExecutorService threadPool,
            int batchSize,
            RowsStatisticAccumulator rowsStatisticAccumulator)
    {
        this.storageProvider = storageProvider;
        this.dataProvider = dataProvider;
        this.rowUpgrader = rowUpgrader;
        this.partitionId = partitionId;
        this.timestamp = timestamp;
        this.threadPool = threadPool;
        this.batchSize = batchSize;
        this.rowsStatisticAccumulator = rowsStatisticAccumulator;
    }

    /**
     * Starts partition recovery.
     */
    @Override
    public CompletableFuture<Void> start() {
        return recoverPartitionAsync();
    }

    /**
     * Stops recovery process.
     */
    @Override
    public void cancel() {
        stopped = true;
    }

    /** Returns partition number. */
    public int partitionId() {
        return partitionId;
    }

    /**
     * Starts recovery process for a single partition.
     */
    private CompletableFuture<Void> recoverPartitionAsync() {
        rowsStatisticAccumulator.recoveryStarted();

        MvPartitionStorage partitionStorage = storageProvider.partitionStorage(partitionId);

        // The partition storage is fetched on the calling thread; only the copy loop runs on the
        // pool. Flush runs after every batch is written, and recoveryFinished fires whether the
        // copy, the flush or the cancel path ended it.
        return CompletableFuture
                .runAsync(() -> recoverPartition(partitionStorage), threadPool)
                .thenCompose(v -> partitionStorage.flush())
                .whenComplete((v, e) -> rowsStatisticAccumulator.recoveryFinished());
    }

    /**
     * Reads data from {@link TableDataProvider} partition and populates storages.
     *
     * @param partitionStorage Partition storage to write data to.
     */
    private void recoverPartition(MvPartitionStorage partitionStorage) {
        Collection<TableSchemaAwareIndexStorage> indexStorages = storageProvider.indexStorages(partitionId);

        ArrayList<BinaryRowAndRowId> rows = new ArrayList<>();
        int batchLength = 0;

        try (Cursor<BinaryRowAndRowId> cursor = dataProvider.partitionData(partitionId)) {
            // Cancellation is checked once per row, so a cancel takes effect before the next row;
            // rows already saved stay written and the pending batch is dropped.
            for (BinaryRowAndRowId row : cursor) {
                if (stopped) {
                    return;
                }

                var binaryRow = row.binaryRow();

                // Tomb stones.
                int tupleLength = ROW_ID_ESTIMATE + (binaryRow == null ? 0 : binaryRow.tupleSliceLength());

                // A batch is flushed before it would exceed batchSize, but never while empty, so a
                // single row larger than batchSize still forms its own batch instead of looping
                // forever.
                if (batchLength + tupleLength > batchSize && !rows.isEmpty()) {
                    int savedRows = saveRows(rows, partitionStorage, indexStorages);

                    rowsStatisticAccumulator.addRows(savedRows);

                    rows.clear();
                    batchLength = 0;
                }

                batchLength += tupleLength;
                rows.add(row);
            }

            // Writes the remainder; an empty cursor writes nothing and adds zero rows.
            if (!rows.isEmpty()) {
                int savedRows = saveRows(rows, partitionStorage, indexStorages);

                rowsStatisticAccumulator.addRows(savedRows);
            }
        }
    }

    /**
     * Writes rows to given storages.
     *
     * @param rows Rows to write.
     * @param partitionStorage Partition storage to write to.
     * @param indexStorages Index storages to build indexes on.
     */
    private int saveRows(
            List<BinaryRowAndRowId> rows,
            MvPartitionStorage partitionStorage,
            Collection<TableSchemaAwareIndexStorage> indexStorages)
    {
        // Each batch is written in one consistent section, so a batch is stored whole or with the
        // storage's own failure handling.
        return partitionStorage.runConsistently(locker -> {
            for (BinaryRowAndRowId row : rows) {
                RowId rowId = row.rowId();

                // The row id is locked before the write so no other writer changes this row during
                // the batch.
                locker.lock(rowId);

                BinaryRow rowToWrite = row.binaryRow();

                // Tombstones are never upgraded; live rows are rewritten under
                // TEMP_TABLE_SCHEMA_VERSION only when an upgrader is given.
                if (rowToWrite != null && rowUpgrader != null) {
                    rowToWrite = new BinaryRowImpl(TEMP_TABLE_SCHEMA_VERSION, rowUpgrader.upgradeByteBuffer(rowToWrite));
                }

                // Tombstones are still written so the storage records the deletion at the recovery
                // timestamp.
                partitionStorage.addWriteCommitted(rowId, rowToWrite, timestamp);

                // Only live rows go into the indexes, since a tombstone has no column values to
                // index.
                if (rowToWrite != null) {
                    for (TableSchemaAwareIndexStorage indexStorage : indexStorages) {
                        indexStorage.put(rowToWrite, rowId);
                    }
                }
            }

            // Counts tombstones as well as live rows.
            return rows.size();
        });
    }
}
