// Stand-in for the host platform's key-value table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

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

    @Override
    default void close() {
    }
}
