// Stand-in for the host platform's asynchronous cursor of pages of rows.
package org.apache.ignite.lang;

import java.util.concurrent.CompletableFuture;

public interface AsyncCursor<T> {
    Iterable<T> currentPage();

    int currentPageSize();

    CompletableFuture<? extends AsyncCursor<T>> fetchNextPage();

    boolean hasMorePages();

    CompletableFuture<Void> closeAsync();
}
