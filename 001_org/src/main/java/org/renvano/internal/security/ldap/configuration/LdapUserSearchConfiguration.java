/*
 * Configuration node of the user search, read through LdapUserSearchView and changed through
 * LdapUserSearchChange. Each accessor yields one string setting as a ConfigurationValue.
 */
package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface LdapUserSearchConfiguration extends ConfigurationTree<LdapUserSearchView, LdapUserSearchChange> {
    ConfigurationValue<String> dn();

    ConfigurationValue<String> filter();

    ConfigurationValue<String> scope();

    ConfigurationValue<String> groupAttribute();
}
