package org.renvano.internal.table.nearcache;

import org.jetbrains.annotations.Nullable;

/**
 * Value of a near cache entry. A value made without arguments stands for an absent entry, so that absence is cached too.
 *
 * @param <V> Value type.
 */
public class NearCacheValue<V> {
    private final @Nullable V value;

    private final boolean present;

    /** An absent entry. */
    public NearCacheValue() {
        this.value = null;
        this.present = false;
    }

    public NearCacheValue(@Nullable V value) {
        this.value = value;
        this.present = true;
    }

    public @Nullable V value() {
        return value;
    }

    /** Whether the table has the entry. */
    public boolean present() {
        return present;
    }
}
