/*
 * Configuration tree of one role entry: displayName() gives the name as given, and privileges()
 * gives its subtree of privilege entries keyed by PrivilegeNameGenerator.
 */
package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;

public interface RoleConfiguration extends ConfigurationTree<RoleView, RoleChange> {
    ConfigurationValue<String> displayName();

    NamedConfigurationTree<PrivilegeConfiguration, PrivilegeView, PrivilegeChange> privileges();

    @Override
    RoleConfiguration directProxy();
}
