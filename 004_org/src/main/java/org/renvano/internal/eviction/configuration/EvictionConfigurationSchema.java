package org.renvano.internal.eviction.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/**
 * Eviction settings of the node (ignite.eviction).
 */
@Config
public class EvictionConfigurationSchema {
    /** Interval in milliseconds between the scans of the data regions' usage. */
    @Value(hasDefault = true)
    public long checkInterval = 1000;
}
