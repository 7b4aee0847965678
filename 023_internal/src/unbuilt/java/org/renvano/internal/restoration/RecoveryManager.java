/*
 * Builds one TableRecovery for each table id keyed in the request's tablesProvider map, with all
 * of them sharing a single RecoveryStatistic, and starts them together. The futures are joined
 * into one result that yields the total recovered row count. If any table fails, every table
 * recovery is cancelled. The progress handler is told about overall completion only when all
 * tables succeed.
 */
package org.renvano.internal.restoration;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.renvano.internal.restoration.statistic.RecoveryStatistic;

/**
 * Main recovery class for performing and managing recovery for all given tables in a node.
 */
public class RecoveryManager {
    /** Provides access to tables. */
    private final TableProvider tableProvider;

    /**
     * Constructor.
     *
     * @param tableProvider Provides access to tables.
     */
    public RecoveryManager(TableProvider tableProvider) {
        this.tableProvider = tableProvider;
    }

    /**
     * Starts all recovery processes.
     *
     * @return Number of recovered rows.
     */
    public CompletableFuture<Long> process(RecoveryRequest request) {
        RecoveryStatistic recoveryStatistic = new RecoveryStatistic();

        // Table ids are the map's keys, and each TableRecovery constructor builds its partition
        // recoveries right here. An empty map yields no recoveries, and the result completes at
        // once with the row count held by the statistic.
        List<TableRecovery> tableRecoveries = request.tablesProvider().keySet()
                .stream()
                .map(tableId -> new TableRecovery(tableProvider, recoveryStatistic, tableId, request))
                .collect(Collectors.toList());

        recoveryStatistic.recoveryStarted();

        CompletableFuture<?>[] recoveryFutures = new CompletableFuture[tableRecoveries.size()];

        for (int i = 0; i < tableRecoveries.size(); i++) {
            CompletableFuture<?> recoveryFuture = tableRecoveries.get(i)
                    .start()
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            // Cancelling only sets stop flags, so it is harmless for tables that
                            // already finished; the rest stop before their next row.
                            tableRecoveries.forEach(TableRecovery::cancel);
                        }
                    });

            recoveryFutures[i] = recoveryFuture;
        }

        // allOf waits for every table future and fails if any one failed, so the row count is read
        // only after all writers stopped.
        return CompletableFuture.allOf(recoveryFutures)
                .thenApply(unused -> recoveryStatistic.recoveredRows())
                .whenComplete((unused, e) -> {
                    // Finish time is recorded on both success and failure, but the handler is
                    // notified only on success.
                    recoveryStatistic.recoveryFinished();

                    if (e == null) {
                        request.handler().handleRecoveryFinished(
                                recoveryStatistic.recoveredRows(),
                                recoveryStatistic.recoveryTime()
                        );
                    }
                });
    }
}
