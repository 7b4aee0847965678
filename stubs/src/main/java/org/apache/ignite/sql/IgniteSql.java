// Stand-in for the host platform's SQL facade.
package org.apache.ignite.sql;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.sql.async.AsyncResultSet;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public interface IgniteSql {
    ResultSet<SqlRow> execute(@Nullable Transaction transaction, String query, @Nullable Object... arguments);

    default ResultSet<SqlRow> execute(String query, @Nullable Object... arguments) {
        return execute(null, query, arguments);
    }

    default CompletableFuture<AsyncResultSet<SqlRow>> executeAsync(String query, @Nullable Object... arguments) {
        // Runs the blocking execute on the common pool and loads every row into one page, whereas
        // the library pages asynchronously.
        return CompletableFuture.supplyAsync(() -> new AsyncResultSet<>(execute(null, query, arguments)));
    }

    default CompletableFuture<AsyncResultSet<SqlRow>> executeAsync(@Nullable Transaction transaction, String query,
            @Nullable Object... arguments) {
        return CompletableFuture.supplyAsync(() -> new AsyncResultSet<>(execute(transaction, query, arguments)));
    }
}
