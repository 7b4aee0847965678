// Stand-in for the host platform's extension of the cluster configuration with the system settings (ignite.system).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;

@ConfigurationExtension
public class SystemDistributedExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    public SystemDistributedConfigurationSchema system;
}
