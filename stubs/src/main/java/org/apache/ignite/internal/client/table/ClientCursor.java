// Stand-in for the host platform's thin client cursor: all rows in one page.
package org.apache.ignite.internal.client.table;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.lang.AsyncCursor;

public class ClientCursor<T> implements AsyncCursor<T> {
    private final List<T> rows;

    public ClientCursor(List<T> rows) {
        this.rows = rows;
    }

    @Override public Iterable<T> currentPage() {
        return rows;
    }

    @Override public int currentPageSize() {
        return rows.size();
    }

    @Override public CompletableFuture<? extends AsyncCursor<T>> fetchNextPage() {
        return CompletableFuture.completedFuture(new ClientCursor<>(List.of()));
    }

    @Override public boolean hasMorePages() {
        return false;
    }

    @Override public CompletableFuture<Void> closeAsync() {
        return CompletableFuture.completedFuture(null);
    }
}
