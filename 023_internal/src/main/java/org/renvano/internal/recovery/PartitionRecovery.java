package org.renvano.internal.recovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.recovery.statistic.accumulator.RowsStatisticAccumulator;
import org.jetbrains.annotations.Nullable;

/** Recovery logic for single table partition. */
public class PartitionRecovery implements Recovery {

    /** Table schema version used to write recovered tuples. */
    public static final int TEMP_TABLE_SCHEMA_VERSION = 1;
    /** Size of a row id, added to each tuple's effective size. */
    private static final int UUID_SIZE = 16;
    /** Recovery statistic. */
    private final RowsStatisticAccumulator rowsStatisticAccumulator;
    /** Storage wrapper. */
    private final StorageProvider storageProvider;
    /** Table data provider. */
    private final TableDataProvider dataProvider;
    /** Operation timestamp. */
    private final HybridTimestamp timestamp;
    /** Partition id. */
    private final int partitionId;
    /** Thread pool for provider. */
    private final ExecutorService threadPool;
    /** Recovery batch size in bytes. */
    private final int batchSize;
    /** Optional row upgrader for table. */
    @Nullable
    private final BinaryRowUpgrader rowUpgrader;
    /** Flag if this partition is last in it's chain. */
    private final boolean lastInChain;
    /** Flag if recovery is canceled. */
    private volatile boolean stopped = false;

    /**
     * Constructor.
     *
     * @param storageProvider Partition storage provider.
     * @param dataProvider Table data provider.
     * @param rowUpgrader Optional row upgrader for table.
     * @param partitionId Partition id.
     * @param timestamp Operation timestamp.
     * @param threadPool Thread pool for provider.
     * @param batchSize Recovery batch size in bytes.
     * @param lastInChain Flag if this partition is last in it's chain.
     * @param rowsStatisticAccumulator Recovery rowStatisticAccumulator.
     */
    public PartitionRecovery(
            StorageProvider storageProvider,
            TableDataProvider dataProvider,
            @Nullable BinaryRowUpgrader rowUpgrader,
            int partitionId,
            HybridTimestamp timestamp,
            ExecutorService threadPool,
            int batchSize,
            boolean lastInChain,
            RowsStatisticAccumulator rowsStatisticAccumulator
    ) {
        this.storageProvider = storageProvider;
        this.dataProvider = dataProvider;
        this.rowUpgrader = rowUpgrader;
        this.partitionId = partitionId;
        this.timestamp = timestamp;
        this.threadPool = threadPool;
        this.batchSize = batchSize;
        this.lastInChain = lastInChain;
        this.rowsStatisticAccumulator = rowsStatisticAccumulator;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> start() {
        return recoverPartitionAsync();
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        stopped = true;
    }

    /** Gets partition id. */
    public int partitionId() {
        return partitionId;
    }

    /**
     * Recover partition async.
     *
     * @return Future completed when recovery done.
     */
    private CompletableFuture<Void> recoverPartitionAsync() {
        rowsStatisticAccumulator.recoveryStarted();

        // The same storage instance is used for writing rows and for the final flush.
        MvPartitionStorage partitionStorage = storageProvider.partitionStorage(partitionId);

        // recoveryFinished runs on both success and failure, so the start and finish calls on the
        // accumulator always come in pairs.
        return recoverPartition(partitionStorage)
                .thenCompose(v -> onPartitionRestored(partitionStorage))
                .whenComplete((v, e) -> {
                    rowsStatisticAccumulator.recoveryFinished();
                });
    }

    /**
     * Recover partition async.
     *
     * @param partitionStorage Partition storage wrapper.
     * @return Future completed when recovery done.
     */
    private CompletableFuture<Void> recoverPartition(MvPartitionStorage partitionStorage) {
        var indexStorages = storageProvider.indexStorages(partitionId);

        Flow.Publisher<BinaryRowAndRowId> publisher = dataProvider.partitionDataAsync(partitionId, threadPool);

        CompletableFuture<Void> result = new CompletableFuture<>();

        publisher.subscribe(new Flow.Subscriber<>() {
            /** Buffer. */
            private final List<BinaryRowAndRowId> rows = new ArrayList<>();
            /** Current batch size. */
            private int batchLength = 0;

            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                // Rows are requested without back-pressure. Batching below bounds only the write
                // size, not how many rows arrive.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(BinaryRowAndRowId row) {
                // After cancel, incoming rows are dropped but the stream still runs to onComplete.
                // Rows already buffered are then written in a final batch.
                if (stopped) {
                    return;
                }

                BinaryRow binaryRow = row.binaryRow();

                // Each row counts 16 bytes for its id plus its tuple bytes. A null row, which is
                // written as a tombstone, counts only the 16 bytes. For example, a 100-byte tuple
                // adds 116 to the batch.
                int tupleLength = UUID_SIZE + (binaryRow == null ? 0 : binaryRow.tupleSliceLength());

                // The current buffer is written before this row is added, so a batch never goes
                // over batchSize unless one row is larger than batchSize on its own. The empty
                // check makes such a row form its own batch instead of flushing an empty list.
                if (batchLength + tupleLength > batchSize && !rows.isEmpty()) {
                    // save
                    int saved = saveRows(rows, partitionStorage, indexStorages);

                    rowsStatisticAccumulator.addRows(saved);

                    rows.clear();
                    batchLength = 0;
                }

                batchLength += tupleLength;

                rows.add(row);
            }

            @Override
            public void onError(Throwable throwable) {
                // Rows still in the buffer are not written on error.
                result.completeExceptionally(throwable);
            }

            @Override
            public void onComplete() {
                // Writes the remaining partial batch. If there were no rows, the future just
                // completes.
                try {
                    if (!rows.isEmpty()) {
                        int saved = saveRows(rows, partitionStorage, indexStorages);

                        rowsStatisticAccumulator.addRows(saved);
                    }

                    result.complete(null);
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            }
        });

        return result;
    }

    /**
     * Save data rows to mv storage and update indexes for them.
     *
     * @param rows Rows to save.
     * @param partitionStorage Partition storage.
     * @param indexStorages Index storages for this partition.
     * @return Rows processed.
     */
    private int saveRows(List<BinaryRowAndRowId> rows, MvPartitionStorage partitionStorage, Collection<TableSchemaAwareIndexStorage>
            indexStorages) {
        // The whole batch is written in one consistent storage operation, and each row is locked
        // before it is written.
        return partitionStorage.runConsistently(locker -> {
            for (BinaryRowAndRowId row : rows) {
                RowId rowId = row.rowId();

                locker.lock(rowId);

                BinaryRow binaryRow = row.binaryRow();

                // Upgraded rows are re-tagged with the temporary schema version. Null rows stay
                // null.
                if (binaryRow != null && rowUpgrader != null) {
                    binaryRow = new BinaryRowImpl(TEMP_TABLE_SCHEMA_VERSION, rowUpgrader.upgradeByteBuffer(binaryRow));
                }

                // A null row is committed at the recovery timestamp as a removal, and it is not
                // indexed.
                partitionStorage.addWriteCommitted(rowId, binaryRow, timestamp);

                if (binaryRow != null) {
                    for (TableSchemaAwareIndexStorage indexStorage : indexStorages) {
                        indexStorage.put(binaryRow, rowId);
                    }
                }
            }

            return rows.size();
        });
    }

    /**
     * Callback called when the partition has been restored.
     *
     * @return Future completed on completion.
     */
    private CompletableFuture<Void> onPartitionRestored(MvPartitionStorage partitionStorage) {
        // Only the last partition in the chain forces a flush to storage. The others finish
        // without waiting for persistence.
        if (lastInChain) {
            return partitionStorage.flush();
        }

        return CompletableFutures.nullCompletedFuture();
    }
}
