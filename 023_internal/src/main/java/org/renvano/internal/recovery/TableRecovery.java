/*
 * Recovers one table by running a separate partition recovery for every partition in the table
 * info and combining their futures. The constructor resolves the table once and builds all
 * partition recoveries up front, all sharing one storage provider and the request's timestamp,
 * thread pool, batch size and chain flag. start() times the whole table, reports each partition
 * that succeeds to the request's handler, cancels every partition once any one fails, and reports
 * the table only when all partitions succeed.
 */
package org.renvano.internal.recovery;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;
import org.renvano.internal.recovery.statistic.RecoveryStatistic;
import org.renvano.internal.recovery.statistic.accumulator.TimeStatisticCollector;

/**
 * This class restores table partitions separately. Incoming parameters of partition are the same, but it is wrapped.
 *
 * <ul>
 *      <li>restore each partition separately;</li>
 *      <li>report the restoration of each partition separately;</li>
 *      <li>cancel all partitions if any partition recovery fails;</li>
 * </ul>
 */
class TableRecovery implements Recovery {
    private final TableProvider tableProvider;
    private final TableInfo tableInfo;
    private final RecoveryStatistic statisticManager;
    private final RecoveryRequest request;
    /**
     * Built once in the constructor, in the order the partition set streams its IDs; start() and
     * cancel() both walk this same list.
     */
    private final List<PartitionRecovery> recoveries;

    /**
     * Constructor.
     *
     * @param tableProvider Table provider.
     * @param tableInfo Provided table.
     * @param statisticManager Statistic manager.
     * @param request Request for recovering table data.
     */
    TableRecovery(
            TableProvider tableProvider,
            TableInfo tableInfo,
            RecoveryStatistic statisticManager,
            RecoveryRequest request
    ) {
        this.tableProvider = tableProvider;
        this.tableInfo = tableInfo;
        this.statisticManager = statisticManager;
        this.request = request;

        // Must run after the fields above are set, because storageProvider() reads tableProvider
        // and tableInfo; the table is thus looked up once here, not once per partition.
        StorageProvider storageProvider = storageProvider();

        // Each partition gets its own rows accumulator keyed by table ID and partition ID, which
        // feeds the per-partition counts read in start(); an empty partition set gives an empty
        // list.
        this.recoveries = tableInfo.partitions()
                .stream()
                .mapToObj(partitionId -> new PartitionRecovery(
                        storageProvider,
                        tableInfo.dataProvider(),
                        tableInfo.binaryRowUpgrader(),
                        partitionId,
                        request.timestampToRecovery(),
                        request.threadPool(),
                        request.recoveryBatchSize(),
                        request.lastInChain(),
                        statisticManager.rowsStatisticAccumulator(tableInfo.tableId(), partitionId)
                ))
                .collect(Collectors.toList());
    }

    /**
     * Start table recovery.
     *
     * @return Future, completes when table recovery will be finished.
     */
    @Override
    public CompletableFuture<Void> start() {
        int tableId = tableInfo.tableId();
        TimeStatisticCollector statisticAccumulator = statisticManager.timeStatisticCollector(tableId);
        
        statisticAccumulator.recoveryStarted();

        CompletableFuture<?>[] recoveryFutures = new CompletableFuture[recoveries.size()];

        for (int i = 0; i < recoveries.size(); i++) {
            PartitionRecovery partitionRecovery = recoveries.get(i);
            int partitionId = partitionRecovery.partitionId();
            CompletableFuture<?> recoveryFuture = partitionRecovery
                    .start()
                    .whenComplete((v, e) -> {
                        // A failure in one partition cancels all partitions, including ones still
                        // running; the failed partition is not reported to the handler, and the
                        // error reaches the caller through the combined future below.
                        if (e != null) {
                            cancel();
                        } else {
                            request.handler().handlePartitionRecoveryFinished(
                                    tableId,
                                    partitionId,
                                    statisticManager.recoveredRowsForPartition(tableId, partitionId),
                                    statisticManager.recoveryTimeForPartition(tableId, partitionId)
                            );
                        }
                    });

            recoveryFutures[i] = recoveryFuture;
        }

        // allOf completes only after every partition future completes, and exceptionally if any
        // failed; with no partitions it completes at once and the table is still timed and
        // reported.
        return CompletableFuture.allOf(recoveryFutures)
                .whenComplete((unused, throwable) -> {
                    // Runs on both success and failure, so the table time is closed before the
                    // handler reads it.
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
     * Cancel table recovery process by cancelling the recovery of every partition.
     */
    @Override
    public void cancel() {
        recoveries.forEach(PartitionRecovery::cancel);
    }

    private StorageProvider storageProvider() {
        TableImpl table = tableProvider.getTable(tableInfo.tableId());

        // Checked only when assertions are enabled; otherwise a missing table fails later with a
        // NullPointerException at the first storage lookup.
        assert table != null : String.format("Table not found: id=%d", tableInfo.tableId());

        return new StorageProvider() {
            @Override
            public MvPartitionStorage partitionStorage(int partition) {
                // Looked up on every call rather than cached, so each partition recovery gets the
                // storage for its own partition ID.
                MvPartitionStorage partitionStorage = table.internalTable().storage().getMvPartition(partition);

                assert partitionStorage != null : "Missing partition storage: " + partition;

                return partitionStorage;
            }

            @Override
            public Collection<TableSchemaAwareIndexStorage> indexStorages(int partition) {
                return table.indexStorageAdapters(partition).get().values();
            }
        };
    }
}
