// Stand-in for the host platform's security configuration schema (with the product's authorization).
package org.apache.ignite.internal.security.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationConfigurationSchema;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfigurationSchema;
import org.renvano.internal.rbac.configuration.AuthorizationConfigurationSchema;

/** Security settings of the cluster. */
@Config
public class SecurityConfigurationSchema {
    @Value(hasDefault = true)
    public boolean enabled = false;

    @ConfigValue
    public AuthenticationConfigurationSchema authentication;

    @ConfigValue
    public AuthorizationConfigurationSchema authorization;

    @ConfigValue
    public JwtConfigurationSchema jwt;
}
