package org.renvano.internal.eviction.configuration;

/**
 * Change of the eviction settings of the node.
 */
public interface EvictionChange extends EvictionView {
    /** Sets the interval in milliseconds between the scans of the data regions' usage. */
    EvictionChange changeCheckInterval(long checkInterval);
}
