package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.Value;

/** Roles granted to the members of a directory group (the element's name). */
@Config
public class LdapRoleMappingConfigurationSchema {
    @InjectedName
    public String groupName;

    @Value(hasDefault = true)
    public String[] roles = {};
}
