package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.Value;

/** A role: its key (the lower-cased name), the name as given, and its privileges keyed by {@link PrivilegeNameGenerator}. */
@Config
public class RoleConfigurationSchema {
    @InjectedName
    public String name;

    @Value(hasDefault = true)
    public String displayName = "";

    @NamedConfigValue
    public PrivilegeConfigurationSchema privileges;
}
