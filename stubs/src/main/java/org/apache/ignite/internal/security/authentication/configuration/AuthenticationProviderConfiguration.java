// Stand-in for the host platform's authentication provider configuration tree.
package org.apache.ignite.internal.security.authentication.configuration;

import org.apache.ignite.configuration.ConfigurationTree;

public interface AuthenticationProviderConfiguration extends ConfigurationTree<AuthenticationProviderView, AuthenticationProviderChange> {
    @Override
    AuthenticationProviderConfiguration directProxy();
}
