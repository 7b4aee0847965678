// Stand-in for the host platform's factory of the cache store of a cache.
package org.apache.ignite.cache;

public interface CacheStoreFactory {
    <K, V> CacheStore<K, V> create();
}
