package org.renvano.internal.ml.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/** Adds the ML settings to the node configuration: {@code ignite.ml}. */
@ConfigurationExtension
public class MlExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public MlConfigurationSchema ml;
}
