package org.renvano.internal.table.nearcache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import org.apache.ignite.internal.util.Pair;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

/**
 * Source of the entries of a {@link NearCache}: the table view that owns the cache.
 *
 * @param <K> User key type.
 * @param <V> Value type.
 * @param <T> Table form of the key.
 */
public interface NearCacheEntriesProvider<K, V, T> {
    /**
     * The cache key of a user key.
     *
     * @param awaitLatestSchema Whether the key is built with the table's latest schema.
     */
    CompletableFuture<NearCacheKey<K, T>> getNearCacheKeyAsync(K key, boolean awaitLatestSchema);

    /** The cache keys of user keys, in their order. */
    CompletableFuture<List<NearCacheKey<K, T>>> getNearCacheKeysAsync(Iterable<? extends K> keys, boolean awaitLatestSchema);

    /** Reads the entry of a key from the table. */
    CompletableFuture<Pair<NearCacheKey<K, T>, NearCacheValue<V>>> getNearCacheValueAsync(@Nullable Transaction tx, NearCacheKey<K, T> key);

    /** Reads the entries of keys from the table, in the order of the keys, absent ones included. */
    CompletableFuture<Map<NearCacheKey<K, T>, NearCacheValue<V>>> getNearCacheValuesAsync(@Nullable Transaction tx,
            Collection<NearCacheKey<K, T>> keys);

    /** Subscribes to the table's changes, polled at the interval (milliseconds). */
    void subscribeToNearCacheUpdates(Flow.Subscriber<TableRowEventBatch<Map.Entry<K, V>>> subscriber, int pollIntervalMs,
            int longPollingWaitTimeMs);

    Class<V> valueType();
}
