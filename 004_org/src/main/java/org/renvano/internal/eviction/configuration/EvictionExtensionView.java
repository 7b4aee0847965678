package org.renvano.internal.eviction.configuration;

import org.apache.ignite.internal.configuration.NodeView;

/**
 * Configuration schema view for {@link org.renvano.internal.eviction.configuration.EvictionExtensionConfigurationSchema}.
 */
public interface EvictionExtensionView extends NodeView {
    /** Eviction configuration. */
    EvictionView eviction();
}
