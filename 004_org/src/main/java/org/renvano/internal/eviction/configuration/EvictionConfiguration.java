package org.renvano.internal.eviction.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Eviction settings of the node.
 */
public interface EvictionConfiguration extends ConfigurationTree<EvictionView, EvictionChange> {
    /** Interval in milliseconds between the scans of the data regions' usage. */
    ConfigurationValue<Long> checkInterval();

    @Override
    EvictionConfiguration directProxy();
}
