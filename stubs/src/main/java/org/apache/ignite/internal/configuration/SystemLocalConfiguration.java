// Stand-in for the host platform's node-local system settings.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.ConfigurationProperty;
import org.apache.ignite.configuration.NamedConfigurationTree;

public interface SystemLocalConfiguration {
    NamedConfigurationTree<ConfigurationProperty<SystemPropertyView>, SystemPropertyView, SystemPropertyView> properties();
}
