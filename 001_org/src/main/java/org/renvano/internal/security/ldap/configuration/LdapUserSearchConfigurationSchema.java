package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** Search of the directory's users, and the attribute of a user entry that names its groups. */
@Config
public class LdapUserSearchConfigurationSchema {
    /** Base DN of the search. */
    @Value(hasDefault = true)
    public String dn = "";

    /** Filter, {0} standing for the searched value. */
    @Value(hasDefault = true)
    public String filter = "";

    /** Scope: a {@code ScopeType} name. */
    @Value(hasDefault = true)
    public String scope = "SUB_TREE";

    @Value(hasDefault = true)
    public String groupAttribute = "";
}
