/*
 * Configuration node of the group search, read through LdapGroupSearchView and changed through
 * LdapGroupSearchChange. Each accessor yields one string setting as a ConfigurationValue.
 */
package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface LdapGroupSearchConfiguration extends ConfigurationTree<LdapGroupSearchView, LdapGroupSearchChange> {
    ConfigurationValue<String> dn();

    ConfigurationValue<String> filter();

    ConfigurationValue<String> scope();

    ConfigurationValue<String> userAttribute();
}
