/*
 * Read-only user-search settings; scope holds a ScopeType name as text.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapUserSearchView {
    String dn();

    String filter();

    String scope();

    String groupAttribute();
}
