package org.renvano.internal.dr.mapping;

/** Factory for {@link CacheMapping}. */
@FunctionalInterface
public interface CacheMappingFactory {
    /**
     * Returns the mapping used to replicate entries of the given cache.
     */
    CacheMapping getMapping(String cacheName);
}
