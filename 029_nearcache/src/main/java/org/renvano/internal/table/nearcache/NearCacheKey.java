package org.renvano.internal.table.nearcache;

import java.util.Objects;

/**
 * Key of a near cache entry: the user's key and its table form, which alone decides equality (user key classes need not
 * implement equals).
 *
 * @param <K> User key type.
 * @param <T> Table form of the key.
 */
public class NearCacheKey<K, T> {
    private final K key;

    private final T tableKey;

    public NearCacheKey(K key, T tableKey) {
        this.key = key;
        this.tableKey = tableKey;
    }

    public K key() {
        return key;
    }

    public T tableKey() {
        return tableKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NearCacheKey && Objects.equals(tableKey, ((NearCacheKey<?, ?>) o).tableKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tableKey);
    }
}
