// Stand-in for the host platform's security configuration tree.
package org.apache.ignite.internal.security.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationConfiguration;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfiguration;
import org.renvano.internal.rbac.configuration.AuthorizationConfiguration;

/**
 * Object change type here, unlike the platform's generated typed change.
 */
public interface SecurityConfiguration extends ConfigurationTree<SecurityView, Object> {
    ConfigurationValue<Boolean> enabled();

    AuthenticationConfiguration authentication();

    AuthorizationConfiguration authorization();

    JwtConfiguration jwt();
}
