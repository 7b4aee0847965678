// Stand-in for the host platform's internal asynchronous cursor, read in batches.
package org.apache.ignite.internal.util;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface AsyncCursor<T> {
    CompletableFuture<BatchedResult<T>> requestNextAsync(int rows);

    CompletableFuture<Void> closeAsync();

    /** A batch and whether more rows follow. */
    record BatchedResult<T>(List<T> items, boolean hasMore) {
    }
}
