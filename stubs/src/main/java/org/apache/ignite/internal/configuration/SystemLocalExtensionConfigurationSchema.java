// Stand-in for the host platform's extension of the node configuration with the system settings (ignite.system).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;

@ConfigurationExtension
public class SystemLocalExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public SystemLocalConfigurationSchema system;
}
