package org.renvano.internal.eviction;

/**
 * Eviction mode of a volatile data region, as named in the region's eviction settings.
 */
public enum EvictionMode {
    /** No eviction. */
    DISABLED,

    /** Only the low watermark is advanced, so old row versions are dropped; no rows are deleted. */
    HISTORY_ONLY,

    /** The low watermark is advanced and random rows are deleted. */
    RANDOM
}
