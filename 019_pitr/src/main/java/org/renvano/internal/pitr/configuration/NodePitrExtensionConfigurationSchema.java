package org.renvano.internal.pitr.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/** Adds the point in time recovery settings to the node configuration: {@code ignite.pitr}. */
@ConfigurationExtension
public class NodePitrExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public NodePitrConfigurationSchema pitr;
}
