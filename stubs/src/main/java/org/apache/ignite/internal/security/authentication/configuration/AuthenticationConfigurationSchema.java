// Stand-in for the host platform's authentication configuration schema.
package org.apache.ignite.internal.security.authentication.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;

/** Authentication providers by name. */
@Config
public class AuthenticationConfigurationSchema {
    @NamedConfigValue
    public AuthenticationProviderConfigurationSchema providers;
}
