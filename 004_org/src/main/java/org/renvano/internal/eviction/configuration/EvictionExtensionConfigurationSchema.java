/*
 * Extends the node configuration schema with an eviction block, so eviction settings live under
 * the node root beside the other node settings.
 */
package org.renvano.internal.eviction.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/** Additional node configuration schema extension for eviction. */
@ConfigurationExtension
public class EvictionExtensionConfigurationSchema extends NodeConfigurationSchema {

    @ConfigValue
    public EvictionConfigurationSchema eviction;
}
