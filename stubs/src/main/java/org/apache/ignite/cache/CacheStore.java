// Stand-in for the host platform's cache store: the external source a cache reads missing entries from.
package org.apache.ignite.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public interface CacheStore<K, V> {
    /** The value of the key, {@code null} if the store has none. */
    CompletableFuture<V> loadAsync(K key);

    /** The values of the keys the store has. */
    CompletableFuture<Map<K, V>> loadAllAsync(Collection<K> keys);
}
