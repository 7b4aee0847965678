// Stand-in for the host platform's cluster-wide system settings (ignite.system.properties.<name>.propertyValue).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.ConfigurationProperty;
import org.apache.ignite.configuration.NamedConfigurationTree;

public interface SystemDistributedConfiguration {
    NamedConfigurationTree<ConfigurationProperty<SystemPropertyView>, SystemPropertyView, SystemPropertyView> properties();
}
