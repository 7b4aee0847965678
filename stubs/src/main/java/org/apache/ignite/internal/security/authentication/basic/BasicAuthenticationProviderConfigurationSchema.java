// Stand-in for the host platform's basic authentication provider configuration schema.
package org.apache.ignite.internal.security.authentication.basic;

import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderConfigurationSchema;

/** Provider of the users it lists. */
@PolymorphicConfigInstance("basic")
public class BasicAuthenticationProviderConfigurationSchema extends AuthenticationProviderConfigurationSchema {
    @NamedConfigValue
    public BasicUserConfigurationSchema users;
}
