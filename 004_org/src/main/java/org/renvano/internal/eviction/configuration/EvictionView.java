package org.renvano.internal.eviction.configuration;

/**
 * View of the eviction settings of the node.
 */
public interface EvictionView {
    /** Interval in milliseconds between the scans of the data regions' usage. */
    long checkInterval();
}
