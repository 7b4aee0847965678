/*
 * Runs one recovery request by making a TableRecovery for each table, all sharing one
 * RecoveryStatistic, and starting them together. When every table recovery succeeds, a request
 * marked last in chain also notifies the listener, and the future yields the recovered row count.
 * On both success and failure the statistic is finished first, and then the progress handler gets
 * either the totals or the exception.
 */
package org.renvano.internal.recovery;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.recovery.statistic.RecoveryStatistic;

/** Recovery process logic. */
public class RecoveryManager {

    /** Table provider. */
    private final TableProvider tableProvider;
    /** Request processed listener. */
    private final RecoveryRequestProcessedListener requestProcessedListener;

    /** Constructor. */
    public RecoveryManager(
            TableProvider tableProvider,
            RecoveryRequestProcessedListener requestProcessedListener
    ) {
        this.tableProvider = tableProvider;
        this.requestProcessedListener = requestProcessedListener;
    }

    /** Process recovery request. */
    public CompletableFuture<Long> process(RecoveryRequest request) {
        RecoveryStatistic recoveryStatistic = new RecoveryStatistic();

        List<TableRecovery> tableRecoveries = request.tables().stream()
                .map(tableInfo -> new TableRecovery(tableProvider, tableInfo, recoveryStatistic, request))
                .collect(Collectors.toList());

        recoveryStatistic.recoveryStarted();

        CompletableFuture<?>[] recoveryFutures = new CompletableFuture<?>[tableRecoveries.size()];

        for (int i = 0; i < tableRecoveries.size(); i++) {
            CompletableFuture<?> recoveryFuture = tableRecoveries.get(i)
                    .start()
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            // A failure in any table cancels every table recovery, including ones
                            // that already finished; allOf below still waits for all futures to
                            // settle.
                            tableRecoveries.forEach(TableRecovery::cancel);
                        }
                    });

            recoveryFutures[i] = recoveryFuture;
        }

        // If any table recovery failed, the listener step and row count are skipped and the
        // failure goes on to whenComplete.
        return CompletableFuture.allOf(recoveryFutures)
                .thenCompose(v -> request.lastInChain()
                        ? requestProcessedListener.onRequestProcessed(request)
                        : CompletableFutures.nullCompletedFuture())
                .thenApply(v -> recoveryStatistic.recoveredRows())
                .whenComplete((v, e) -> {
                    // Finishing the statistic before calling the handler lets recoveryTime cover
                    // the whole request, including the listener call.
                    recoveryStatistic.recoveryFinished();

                    if (e == null) {
                        request.handler().handleRecoveryFinished(recoveryStatistic.recoveredRows(), recoveryStatistic.recoveryTime());
                    } else {
                        request.handler().handleRecoveryException(e);
                    }
                });
    }
}
