// Stand-in for the host platform's schema of the cluster-wide system settings.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;

@Config
public class SystemDistributedConfigurationSchema {
    @NamedConfigValue
    public SystemPropertyConfigurationSchema properties;
}
