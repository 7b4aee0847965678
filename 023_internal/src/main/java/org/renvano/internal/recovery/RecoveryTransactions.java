package org.renvano.internal.recovery;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.hlc.HybridTimestampTracker;
import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.tx.InternalTxOptions;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.lang.ErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class to start and commit transactions conveniently.
 */
public class RecoveryTransactions {
    private final TxManager txManager;

    public RecoveryTransactions(TxManager txManager) {
        this.txManager = txManager;
    }

    /**
     * Runs the given callable in read-only transaction. Commits the transaction at the end of processing (whether it succeeded or not).
     *
     * @param readTimestamp Read timestamp to use.
     * @param action        Callable to run.
     * @return Future with the result of the action, failed if the action or the commit failed.
     */
    public <T> CompletableFuture<T> runInReadOnlyTransaction(
            HybridTimestamp readTimestamp,
            Function<InternalTransaction, CompletableFuture<T>> action
    ) {
        // Starting happens outside the try block, so a failure to begin (including
        // TooOldTransactionException) propagates directly and nothing is committed.
        InternalTransaction transaction = startTransaction(readTimestamp);

        try {
            // The handler returns a future, so thenCompose unwraps it; the result completes only
            // after the commit has finished, whatever the action's outcome.
            return action.apply(transaction)
                    .handle((v, error) -> commitTransaction(transaction, v, error))
                    .thenCompose(Function.identity());
        } catch (Throwable e) {
            // Function#apply() can throw an exception.
            return commitTransaction(transaction, null, e);
        }
    }

    /**
     * Read-only transaction pinned to the caller's timestamp, with no timestamp tracking and a
     * timeout of Long.MAX_VALUE milliseconds.
     */
    private InternalTransaction startTransaction(HybridTimestamp readTimestamp) {
        try {
            return txManager.beginExplicitRo(
                    HybridTimestampTracker.EMPTY_TS_PROVIDER,
                    InternalTxOptions.builder()
                            .readTimestamp(readTimestamp)
                            // Effectively no timeout.
                            .timeoutMillis(Long.MAX_VALUE)
                            .build()
            );
        } catch (IgniteInternalException e) {
            // Only the too-old read timestamp case is translated, so callers can catch one
            // specific type; every other start failure is rethrown unchanged.
            if (e.code() == ErrorGroups.Transactions.TX_READ_ONLY_TOO_OLD_ERR) {
                throw new TooOldTransactionException(readTimestamp);
            } else {
                throw e;
            }
        }
    }

    /**
     * The action's error takes priority: a commit failure is attached to it as suppressed. The
     * commit error surfaces alone only when the action succeeded.
     */
    private static <T> CompletableFuture<T> commitTransaction(InternalTransaction tx, @Nullable T result, @Nullable Throwable e) {
        return tx.commitAsync().handle((v, commitError) -> {
            if (e != null) {
                if (commitError != null) {
                    e.addSuppressed(commitError);
                }
                return CompletableFuture.<T>failedFuture(e);
            } else {
                if (commitError != null) {
                    return CompletableFuture.<T>failedFuture(commitError);
                } else {
                    return CompletableFuture.completedFuture(result);
                }
            }
        }).thenCompose(Function.identity());
    }
}
