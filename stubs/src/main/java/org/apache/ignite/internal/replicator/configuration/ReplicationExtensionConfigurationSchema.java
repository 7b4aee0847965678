// Stand-in for the host platform's extension of the node configuration with the replication settings (ignite.replication).
package org.apache.ignite.internal.replicator.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

@ConfigurationExtension
public class ReplicationExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public ReplicationConfigurationSchema replication;
}
