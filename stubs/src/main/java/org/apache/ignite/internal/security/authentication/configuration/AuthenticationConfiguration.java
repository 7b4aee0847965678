// Stand-in for the host platform's authentication configuration tree.
package org.apache.ignite.internal.security.authentication.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.NamedConfigurationTree;

/**
 * Object change type here, unlike the platform's generated typed change interface.
 */
public interface AuthenticationConfiguration extends ConfigurationTree<AuthenticationView, Object> {
    NamedConfigurationTree<AuthenticationProviderConfiguration, AuthenticationProviderView, AuthenticationProviderChange> providers();
}
