/*
 * Configuration node of one group's role mapping, exposing its roles as a single string-array
 * ConfigurationValue.
 */
package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface LdapRoleMappingConfiguration extends ConfigurationTree<LdapRoleMappingView, LdapRoleMappingChange> {
    ConfigurationValue<String[]> roles();
}
