// Stand-in for the host platform's key-value table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import java.util.function.Function;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.lang.Cursor;
import org.apache.ignite.lang.NullableValue;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.criteria.CriteriaQueryOptions;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public interface KeyValueView<K, V> extends AutoCloseable {
    CompletableFuture<V> getAsync(@Nullable Transaction tx, K key);

    default CompletableFuture<V> getAndPutAsync(@Nullable Transaction tx, K key, V val) {
        // Unlike the library's single atomic call, this runs a get and then a separate put; with a
        // null transaction each is its own implicit one.
        return getAsync(tx, key).thenCompose(old -> putAsync(tx, key, val).thenApply(unused -> old));
    }

    default CompletableFuture<V> getAndRemoveAsync(@Nullable Transaction tx, K key) {
        return getAsync(tx, key).thenCompose(old -> removeAsync(tx, key).thenApply(unused -> old));
    }

    default CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, K key) {
        // A key stored with a null value reads as absent here, while the library's contains
        // reports it as present.
        return getAsync(tx, key).thenApply(v -> v != null);
    }

    /** All entries of the view; criteria are not supported. */
    default CompletableFuture<AsyncCursor<Map.Entry<K, V>>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        throw new UnsupportedOperationException();
    }

    default V get(@Nullable Transaction tx, K key) {
        // join wraps a failure in CompletionException, whereas the library's synchronous methods
        // throw the cause itself; the same holds for every synchronous form below.
        return getAsync(tx, key).join();
    }

    default void put(@Nullable Transaction tx, K key, V val) {
        putAsync(tx, key, val).join();
    }

    CompletableFuture<Void> putAsync(@Nullable Transaction tx, K key, V val);

    CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<K, V> pairs);

    CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key);

    /** Completes with the keys that did not exist. */
    CompletableFuture<Collection<K>> removeAllAsync(@Nullable Transaction tx, Collection<K> keys);

    /** Writes the items of the publisher one by one, in order; completes when the publisher does. */
    default CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<Map.Entry<K, V>>> publisher,
            @Nullable DataStreamerOptions options) {
        // The library's streamer batches items and honours the options; this one ignores the
        // options, writes each item with its own implicit-transaction call and asks for the next
        // only after that call finishes. The first failure cancels the subscription and fails the
        // result.
        CompletableFuture<Void> result = new CompletableFuture<>();

        publisher.subscribe(new Flow.Subscriber<>() {
            private Flow.Subscription subscription;

            @Override public void onSubscribe(Flow.Subscription subscription) {
                this.subscription = subscription;
                subscription.request(1);
            }

            @Override public void onNext(DataStreamerItem<Map.Entry<K, V>> item) {
                try {
                    if (item.operationType() == DataStreamerOperationType.REMOVE) {
                        removeAsync(null, item.get().getKey()).join();
                    } else {
                        putAsync(null, item.get().getKey(), item.get().getValue()).join();
                    }
                } catch (Throwable e) {
                    subscription.cancel();
                    result.completeExceptionally(e);
                    return;
                }
                subscription.request(1);
            }

            @Override public void onError(Throwable throwable) {
                result.completeExceptionally(throwable);
            }

            @Override public void onComplete() {
                result.complete(null);
            }
        });

        return result;
    }

    /** Streams the changes of the table from the watermark of the options on. */
    default void queryContinuously(Flow.Subscriber<TableRowEventBatch<Map.Entry<K, V>>> subscriber,
            @Nullable ContinuousQueryOptions options) {
        throw new UnsupportedOperationException("Continuous queries are not supported by this view.");
    }

    /** The synchronous forms wait for the asynchronous ones; a view has only the operations it overrides. */
    default boolean remove(@Nullable Transaction tx, K key) {
        return removeAsync(tx, key).join();
    }

    default boolean contains(@Nullable Transaction tx, K key) {
        return containsAsync(tx, key).join();
    }

    default void putAll(@Nullable Transaction tx, Map<K, V> pairs) {
        putAllAsync(tx, pairs).join();
    }

    default V getAndPut(@Nullable Transaction tx, K key, V val) {
        return getAndPutAsync(tx, key, val).join();
    }

    default Collection<K> removeAll(@Nullable Transaction tx, Collection<K> keys) {
        return removeAllAsync(tx, keys).join();
    }

    default V getAndRemove(@Nullable Transaction tx, K key) {
        return getAndRemoveAsync(tx, key).join();
    }

    default boolean remove(@Nullable Transaction tx, K key, V val) {
        return removeAsync(tx, key, val).join();
    }

    default NullableValue<V> getNullable(@Nullable Transaction tx, K key) {
        return getNullableAsync(tx, key).join();
    }

    default V getOrDefault(@Nullable Transaction tx, K key, @Nullable V defaultValue) {
        return getOrDefaultAsync(tx, key, defaultValue).join();
    }

    default Map<K, V> getAll(@Nullable Transaction tx, Collection<K> keys) {
        return getAllAsync(tx, keys).join();
    }

    default boolean containsAll(@Nullable Transaction tx, Collection<K> keys) {
        return containsAllAsync(tx, keys).join();
    }

    default NullableValue<V> getNullableAndPut(@Nullable Transaction tx, K key, V val) {
        return getNullableAndPutAsync(tx, key, val).join();
    }

    default boolean putIfAbsent(@Nullable Transaction tx, K key, V val) {
        return putIfAbsentAsync(tx, key, val).join();
    }

    default NullableValue<V> getNullableAndRemove(@Nullable Transaction tx, K key) {
        return getNullableAndRemoveAsync(tx, key).join();
    }

    default boolean replace(@Nullable Transaction tx, K key, V val) {
        return replaceAsync(tx, key, val).join();
    }

    default boolean replace(@Nullable Transaction tx, K key, V oldValue, V newValue) {
        return replaceAsync(tx, key, oldValue, newValue).join();
    }

    default V getAndReplace(@Nullable Transaction tx, K key, V val) {
        return getAndReplaceAsync(tx, key, val).join();
    }

    default NullableValue<V> getNullableAndReplace(@Nullable Transaction tx, K key, V val) {
        return getNullableAndReplaceAsync(tx, key, val).join();
    }

    /**
     * These defaults throw at call time instead of returning a failed future; the library's views
     * implement each of them.
     */
    default CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<NullableValue<V>> getNullableAsync(@Nullable Transaction tx, K key) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<V> getOrDefaultAsync(@Nullable Transaction tx, K key, @Nullable V defaultValue) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<Map<K, V>> getAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<Boolean> containsAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<NullableValue<V>> getNullableAndPutAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<Boolean> putIfAbsentAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<NullableValue<V>> getNullableAndRemoveAsync(@Nullable Transaction tx, K key) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, K key, V oldValue, V newValue) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<V> getAndReplaceAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<NullableValue<V>> getNullableAndReplaceAsync(@Nullable Transaction tx, K key, V val) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<AsyncCursor<Map.Entry<K, V>>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria,
            @Nullable String indexName, @Nullable CriteriaQueryOptions opts) {
        // indexName and opts are dropped here; the library uses them to choose the index and the
        // paging.
        return queryAsync(tx, criteria);
    }

    default Cursor<Map.Entry<K, V>> query(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) {
        throw new UnsupportedOperationException();
    }

    default <E, V2, R, A> CompletableFuture<Void> streamData(Flow.Publisher<E> publisher, Function<E, Map.Entry<K, V>> keyFunc,
            Function<E, V2> payloadFunc, ReceiverDescriptor<A> receiver, @Nullable Flow.Subscriber<R> resultSubscriber,
            @Nullable DataStreamerOptions options, A receiverArg) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void close() {
    }
}
