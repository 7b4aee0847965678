/*
 * For one table, the constructor creates a PartitionRecovery for each partition in the table's
 * data provider, and all of them write into storages of the table fetched from TableProvider.
 * start() runs every partition concurrently on the request's thread pool and joins their futures.
 * Row and time statistics for each partition and for the table come from the shared
 * RecoveryStatistic. The handler hears about each partition that succeeds, and about the table
 * once all of them succeed. Any failure cancels the sibling partitions.
 */
package org.renvano.internal.restoration;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;
import org.renvano.internal.restoration.statistic.RecoveryStatistic;
import org.renvano.internal.restoration.statistic.accumulator.TimeStatisticCollector;

/**
 * This class manages recovery process for all partitions for a specified table.
 */
public class TableRecovery implements Recovery {
    /**
     * Used only in storageProvider(), at construction, to fetch the table whose storages receive
     * rows.
     */
    private final TableProvider tableProvider;

    /** Statistic holder. */
    private final RecoveryStatistic statisticManager;

    /** Table id. */
    private final int tableId;

    /** Recovery request. */
    private final RecoveryRequest request;

    /** List of partitions recoveries. */
    private final List<PartitionRecovery> recoveries;

    /**
     * Constructor.
     *
     * @param tableProvider Provides access to tables.
     * @param statisticManager statistics manager.
     * @param tableId Table id.
     * @param request Recovery request.
     */
    public TableRecovery(
            TableProvider tableProvider,
            RecoveryStatistic statisticManager,
            int tableId,
            RecoveryRequest request)
    {
        this.tableProvider = tableProvider;
        this.statisticManager = statisticManager;
        this.tableId = tableId;
        this.request = request;

        // The table is looked up now, so it must already exist when this object is built.
        StorageProvider storageProvider = storageProvider();
        // The id is always a key here because RecoveryManager takes ids from this map's keys.
        TableDataProvider tableDataProvider = request.tablesProvider().get(tableId);
        // Null when the table has no upgrader entry; its partitions then store rows as read.
        BinaryRowUpgrader binaryRowUpgrader = request.upgraders().get(tableId);

        // Each partition gets its own rows accumulator keyed by table and partition, while sharing
        // the pool, timestamp and batch size.
        this.recoveries = tableDataProvider.partitions()
                .stream()
                .mapToObj(partition -> new PartitionRecovery(
                        storageProvider,
                        tableDataProvider,
                        binaryRowUpgrader,
                        partition,
                        request.timestampToRecovery(),
                        request.threadPool(),
                        request.recoveryBatchSize(),
                        statisticManager.rowsStatisticAccumulator(tableId, partition))
                )
                .collect(Collectors.toList());
    }

    /**
     * Starts table recovery process.
     */
    @Override
    public CompletableFuture<Void> start() {
        TimeStatisticCollector statisticAccumulator = statisticManager.timeStatisticCollector(tableId);

        // Started before any partition is launched, so the table time covers all of them.
        statisticAccumulator.recoveryStarted();

        CompletableFuture<?>[] recoveryFutures = new CompletableFuture[recoveries.size()];

        for (int i = 0; i < recoveries.size(); i++) {
            PartitionRecovery partitionRecovery = recoveries.get(i);

            // start() submits the partition's work to the thread pool immediately, so partitions
            // run concurrently.
            CompletableFuture<?> recoveryFuture = partitionRecovery.start()
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            // A failure stops the other partitions of this table; the table future
                            // then fails too, which makes RecoveryManager cancel the other tables.
                            cancel();
                        } else {
                            // Reads this partition's figures only after its rows were saved and
                            // flushed, so the counts are final.
                            int partition = partitionRecovery.partitionId();

                            request.handler().handlePartitionRecoveryFinished(
                                    tableId,
                                    partition,
                                    statisticManager.recoveredRowsForPartition(tableId, partition),
                                    statisticManager.recoveryTimeForPartition(tableId, partition)
                            );
                        }
                    });

            recoveryFutures[i] = recoveryFuture;
        }

        // Completes once every partition future has finished, and fails if any failed; with no
        // partitions it completes immediately.
        return CompletableFuture.allOf(recoveryFutures)
                .whenComplete((unused, throwable) -> {
                    // Finish time is recorded whatever the outcome; the table report is sent only
                    // on success.
                    statisticAccumulator.recoveryFinished();

                    if (throwable == null) {
                        request.handler().handleTableRecoveryFinished(
                                tableId,
                                statisticManager.recoveredRowsForTable(tableId),
                                statisticManager.recoveryTimeForTable(tableId)
                        );
                    }
                });
    }

    /**
     * Stops table recovery process.
     */
    @Override
    public void cancel() {
        // Only sets stop flags. Each partition returns before its next row, keeps the rows already
        // saved, and still flushes its storage.
        recoveries.forEach(PartitionRecovery::cancel);
    }

    /**
     * Creates a storage provider for a table.
     */
    private StorageProvider storageProvider() {
        TableImpl table = tableProvider.getTable(tableId);

        // Checked only when assertions are enabled.
        assert table != null : String.format("Table not found: id=%d", tableId);

        return new StorageProvider() {
            @Override
            public MvPartitionStorage partitionStorage(int partition) {
                // PartitionRecovery calls this once per partition, before its task is submitted.
                MvPartitionStorage partitionStorage = table.internalTable().storage().getMvPartition(partition);

                assert partitionStorage != null : "Missing partition storage: " + partition;

                return partitionStorage;
            }

            @Override
            public Collection<TableSchemaAwareIndexStorage> indexStorages(int partition) {
                // Called once per partition from the pool thread; every storage in the returned
                // values receives each non-tombstone row written.
                return table.indexStorageAdapters(partition).get().values();
            }
        };
    }
}
