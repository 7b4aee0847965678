// Stand-in for the host platform's asynchronous SQL result set: one page holding every row.
package org.apache.ignite.sql.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.sql.ResultSet;

/**
 * The library's AsyncResultSet is an interface; this class reads all rows when built, so no next
 * page ever exists.
 */
public class AsyncResultSet<T> implements AsyncCursor<T> {
    private final boolean hasRowSet;

    private final List<T> rows = new ArrayList<>();

    /** Reads the rows of the result set and closes it. */
    public AsyncResultSet(ResultSet<T> resultSet) {
        try (resultSet) {
            hasRowSet = resultSet.hasRowSet();
            if (hasRowSet) {
                resultSet.forEachRemaining(rows::add);
            }
        }
    }

    public boolean hasRowSet() {
        return hasRowSet;
    }

    @Override
    public Iterable<T> currentPage() {
        return rows;
    }

    @Override
    public int currentPageSize() {
        return rows.size();
    }

    @Override
    public CompletableFuture<? extends AsyncResultSet<T>> fetchNextPage() {
        return CompletableFuture.failedFuture(new IllegalStateException("There are no more pages."));
    }

    @Override
    public boolean hasMorePages() {
        return false;
    }

    @Override
    public CompletableFuture<Void> closeAsync() {
        return CompletableFuture.completedFuture(null);
    }
}
