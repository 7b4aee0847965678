/*
 * Offers a key-value map whose operations each come in two forms: one returns a CompletableFuture
 * and the other blocks until it has a result. Keys and values keep their generic types at this
 * level.
 */
package org.renvano.structure;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.lang.AsyncCursor;
import org.jetbrains.annotations.Nullable;

/**
 * Analogue of {@link Map} capable of working in a distributed environment.
 */
public interface IgniteMap<K, V> {
    CompletableFuture<Void> putAsync(K key, V val);

    void put(K key, V val);

    /**
     * The future may complete with null, as the nullable type use allows.
     */
    CompletableFuture<@Nullable V> getAndPutAsync(K key, V val);

    @Nullable
    V getAndPut(K key, V val);

    CompletableFuture<Boolean> removeAsync(K key);

    boolean remove(K key);

    CompletableFuture<@Nullable V> getAndRemoveAsync(K key);

    @Nullable
    V getAndRemove(K key);

    CompletableFuture<Void> removeAllAsync(Collection<K> keys);

    void removeAll(Collection<K> keys);

    CompletableFuture<Void> putAllAsync(Map<? extends K, ? extends V> map);

    void putAll(Map<? extends K, ? extends V> map);

    CompletableFuture<V> getAsync(K key);

    @Nullable
    V get(K key);

    CompletableFuture<Boolean> containsKeyAsync(K key);

    boolean containsKey(K key);

    /**
     * Size is a long rather than an int, so counts above Integer.MAX_VALUE still fit.
     */
    CompletableFuture<Long> sizeAsync();

    long size();

    CompletableFuture<Boolean> isEmptyAsync();

    boolean isEmpty();

    /**
     * Entries come back through an AsyncCursor rather than a collection.
     */
    CompletableFuture<AsyncCursor<Map.Entry<K, V>>> getAllAsync();

    AsyncCursor<Map.Entry<K, V>> getAll();

    CompletableFuture<Void> clearAsync();

    void clear();

    /** Removes the map and its data. */
    CompletableFuture<Void> destroyAsync();

    /**
     * Blocking counterpart of destroyAsync.
     */
    void destroy();
}
