package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;

/** Authorization settings: roles by lower-cased name, as {@code ignite.security.authorization}. */
@Config
public class AuthorizationConfigurationSchema {
    @NamedConfigValue
    public RoleConfigurationSchema roles;
}
