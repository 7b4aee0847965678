// Stand-in for the host platform's registry of caches; a node without cache stores has none.
package org.apache.ignite.cache.manager;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.cache.Cache;

public interface IgniteCaches {
    default List<Cache> caches() {
        return cachesAsync().join();
    }

    default CompletableFuture<List<Cache>> cachesAsync() {
        return CompletableFuture.completedFuture(List.of());
    }

    default Cache cache(String name) {
        return cacheAsync(name).join();
    }

    default CompletableFuture<Cache> cacheAsync(String name) {
        return CompletableFuture.completedFuture(null);
    }
}
