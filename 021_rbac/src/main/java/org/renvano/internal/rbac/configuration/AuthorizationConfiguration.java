/*
 * Configuration tree of the authorization settings, read as AuthorizationView and changed as
 * AuthorizationChange; roles() gives the subtree of roles by name.
 */
package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.NamedConfigurationTree;

public interface AuthorizationConfiguration extends ConfigurationTree<AuthorizationView, AuthorizationChange> {
    NamedConfigurationTree<RoleConfiguration, RoleView, RoleChange> roles();

    @Override
    AuthorizationConfiguration directProxy();
}
