// Stand-in for the host platform's record table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public interface RecordView<R> extends AutoCloseable {
    /** Whole records in the order of the keys, {@code null} for a missing one. */
    CompletableFuture<List<R>> getAllAsync(@Nullable Transaction tx, Collection<R> keyRecs);

    /** Records that match the criteria; all of them for {@code null}. */
    default CompletableFuture<AsyncCursor<R>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        throw new UnsupportedOperationException();
    }

    /** Writes the streamed items; completes once the publisher has completed and every item is written. */
    default CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<R>> publisher, @Nullable DataStreamerOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void close() {
    }
}
