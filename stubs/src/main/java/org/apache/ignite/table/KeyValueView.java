// Stand-in for the host platform's key-value table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public interface KeyValueView<K, V> extends AutoCloseable {
    CompletableFuture<V> getAsync(@Nullable Transaction tx, K key);

    default CompletableFuture<V> getAndPutAsync(@Nullable Transaction tx, K key, V val) {
        return getAsync(tx, key).thenCompose(old -> putAsync(tx, key, val).thenApply(unused -> old));
    }

    default CompletableFuture<V> getAndRemoveAsync(@Nullable Transaction tx, K key) {
        return getAsync(tx, key).thenCompose(old -> removeAsync(tx, key).thenApply(unused -> old));
    }

    default CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, K key) {
        return getAsync(tx, key).thenApply(v -> v != null);
    }

    /** All entries of the view; criteria are not supported. */
    default CompletableFuture<AsyncCursor<Map.Entry<K, V>>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        throw new UnsupportedOperationException();
    }

    default V get(@Nullable Transaction tx, K key) {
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

    @Override
    default void close() {
    }
}
