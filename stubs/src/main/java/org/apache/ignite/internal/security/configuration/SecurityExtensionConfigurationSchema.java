// Stand-in for the host platform's security extension of the cluster configuration root.
package org.apache.ignite.internal.security.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;

/** Adds the security settings to the cluster root, as {@code ignite.security}. */
@ConfigurationExtension
public class SecurityExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    public SecurityConfigurationSchema security;
}
