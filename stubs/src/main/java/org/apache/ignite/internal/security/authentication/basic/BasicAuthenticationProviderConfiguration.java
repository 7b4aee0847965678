// Stand-in for the host platform's basic authentication provider configuration tree.
package org.apache.ignite.internal.security.authentication.basic;

import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderConfiguration;

public interface BasicAuthenticationProviderConfiguration extends AuthenticationProviderConfiguration {
    NamedConfigurationTree<BasicUserConfiguration, BasicUserView, BasicUserChange> users();
}
