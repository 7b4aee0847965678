// Stand-in for the host platform's extension of the cluster configuration with the garbage collection settings.
package org.apache.ignite.internal.schema.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;

@ConfigurationExtension
public class GcExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    public GcConfigurationSchema gc;
}
