// Stand-in for the host platform's schema of a system property (ignite.system.properties.<name>.propertyValue).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class SystemPropertyConfigurationSchema {
    @InjectedName
    public String name;

    @Value
    public String propertyValue;
}
