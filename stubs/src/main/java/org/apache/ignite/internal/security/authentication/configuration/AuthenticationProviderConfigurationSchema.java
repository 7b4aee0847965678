// Stand-in for the host platform's authentication provider configuration schema (polymorphic by type).
package org.apache.ignite.internal.security.authentication.configuration;

import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.PolymorphicConfig;
import org.apache.ignite.configuration.annotation.PolymorphicId;

/** A provider: its type ("basic", or an extension's) and its name. */
@PolymorphicConfig
public class AuthenticationProviderConfigurationSchema {
    @PolymorphicId(hasDefault = true)
    public String type = "basic";

    @InjectedName
    public String name;
}
