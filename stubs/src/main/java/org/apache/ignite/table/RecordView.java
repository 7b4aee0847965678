// Stand-in for the host platform's record table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import java.util.function.Function;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.lang.Cursor;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.criteria.CriteriaQueryOptions;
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

    /** The synchronous forms wait for the asynchronous ones; a view has only the operations it overrides. */
    default List<R> getAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        // Here and in each synchronous form below, join() throws a failure wrapped in
        // CompletionException, while Ignite's own synchronous view methods throw the underlying
        // exception itself.
        return getAllAsync(tx, keyRecs).join();
    }

    default R get(@Nullable Transaction tx, R keyRec) {
        return getAsync(tx, keyRec).join();
    }

    default boolean contains(@Nullable Transaction tx, R keyRec) {
        return containsAsync(tx, keyRec).join();
    }

    default boolean containsAll(@Nullable Transaction tx, Collection<R> keys) {
        return containsAllAsync(tx, keys).join();
    }

    default void upsert(@Nullable Transaction tx, R rec) {
        upsertAsync(tx, rec).join();
    }

    default void upsertAll(@Nullable Transaction tx, Collection<R> recs) {
        upsertAllAsync(tx, recs).join();
    }

    default R getAndUpsert(@Nullable Transaction tx, R rec) {
        return getAndUpsertAsync(tx, rec).join();
    }

    default boolean insert(@Nullable Transaction tx, R rec) {
        return insertAsync(tx, rec).join();
    }

    default List<R> insertAll(@Nullable Transaction tx, Collection<R> recs) {
        return insertAllAsync(tx, recs).join();
    }

    default boolean replace(@Nullable Transaction tx, R rec) {
        return replaceAsync(tx, rec).join();
    }

    default boolean replace(@Nullable Transaction tx, R oldRec, R newRec) {
        return replaceAsync(tx, oldRec, newRec).join();
    }

    default R getAndReplace(@Nullable Transaction tx, R rec) {
        return getAndReplaceAsync(tx, rec).join();
    }

    default boolean delete(@Nullable Transaction tx, R keyRec) {
        return deleteAsync(tx, keyRec).join();
    }

    default boolean deleteExact(@Nullable Transaction tx, R rec) {
        return deleteExactAsync(tx, rec).join();
    }

    default R getAndDelete(@Nullable Transaction tx, R keyRec) {
        return getAndDeleteAsync(tx, keyRec).join();
    }

    default List<R> deleteAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        return deleteAllAsync(tx, keyRecs).join();
    }

    default List<R> deleteAllExact(@Nullable Transaction tx, Collection<R> recs) {
        return deleteAllExactAsync(tx, recs).join();
    }

    /**
     * Each asynchronous operation here throws UnsupportedOperationException when called, whereas
     * in Ignite they are abstract methods that every view implements; a view built on this stub
     * supports only the operations it overrides.
     */
    default CompletableFuture<R> getAsync(@Nullable Transaction tx, R keyRec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, R keyRec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> containsAllAsync(@Nullable Transaction tx, Collection<R> keys) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Void> upsertAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Void> upsertAllAsync(@Nullable Transaction tx, Collection<R> recs) { throw new UnsupportedOperationException(); }

    default CompletableFuture<R> getAndUpsertAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> insertAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<List<R>> insertAllAsync(@Nullable Transaction tx, Collection<R> recs) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R oldRec, R newRec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<R> getAndReplaceAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> deleteAsync(@Nullable Transaction tx, R keyRec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<Boolean> deleteExactAsync(@Nullable Transaction tx, R rec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<R> getAndDeleteAsync(@Nullable Transaction tx, R keyRec) { throw new UnsupportedOperationException(); }

    default CompletableFuture<List<R>> deleteAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) { throw new UnsupportedOperationException(); }

    default CompletableFuture<List<R>> deleteAllExactAsync(@Nullable Transaction tx, Collection<R> recs) { throw new UnsupportedOperationException(); }

    default CompletableFuture<AsyncCursor<R>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) {
        // indexName and opts are dropped here, so an index hint or query options never reach the
        // view, unlike Ignite, which passes them on to the query.
        return queryAsync(tx, criteria);
    }

    default Cursor<R> query(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) { throw new UnsupportedOperationException(); }

    default <E, V, R1, A> CompletableFuture<Void> streamData(Flow.Publisher<E> publisher, Function<E, R> keyFunc,
            Function<E, V> payloadFunc, ReceiverDescriptor<A> receiver, @Nullable Flow.Subscriber<R1> resultSubscriber,
            @Nullable DataStreamerOptions options, A receiverArg) { throw new UnsupportedOperationException(); }

    default void queryContinuously(Flow.Subscriber<TableRowEventBatch<R>> subscriber, @Nullable ContinuousQueryOptions options) { throw new UnsupportedOperationException(); }

    @Override
    default void close() {
    }
}
