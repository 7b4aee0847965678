// Stand-in for the host platform's key-value table view (a null transaction means an implicit one).
package org.apache.ignite.table;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public interface KeyValueView<K, V> extends AutoCloseable {
    CompletableFuture<V> getAsync(@Nullable Transaction tx, K key);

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
