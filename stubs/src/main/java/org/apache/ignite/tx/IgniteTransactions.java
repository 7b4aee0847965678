// Stand-in for the host platform's transaction facade.
package org.apache.ignite.tx;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public interface IgniteTransactions {
    Transaction begin(@Nullable TransactionOptions options);

    default Transaction begin() {
        return begin(null);
    }

    CompletableFuture<Transaction> beginAsync(@Nullable TransactionOptions options);

    /** Begins, runs the function, commits on success and rolls back on failure. */
    default <T> CompletableFuture<T> runInTransactionAsync(
            Function<Transaction, CompletableFuture<T>> func,
            @Nullable TransactionOptions options
    ) {
        return beginAsync(options).thenCompose(tx -> {
            CompletableFuture<T> res;

            try {
                res = func.apply(tx);
            } catch (Throwable e) {
                res = CompletableFuture.failedFuture(e);
            }

            // There is no retry here: any failure rolls back and fails the result, whereas Ignite
            // retries a closure that fails with a retriable transaction error.
            return res.<CompletableFuture<T>>handle((val, err) -> {
                if (err == null) {
                    return tx.commitAsync().thenApply(ignored -> val);
                }

                return tx.rollbackAsync().handle((ignored, rollbackErr) -> {
                    throw err instanceof RuntimeException ? (RuntimeException) err : new TransactionException(err);
                });
            }).thenCompose(f -> f);
        });
    }
}
