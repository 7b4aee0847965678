// Stand-in for the host platform's extension of the cluster configuration with the expired-rows cleaner settings.
package org.apache.ignite.internal.table.distributed.expiration.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;

@ConfigurationExtension
public class ExpirationExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    public ExpirationConfigurationSchema expiration;
}
