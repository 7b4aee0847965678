/*
 * Read-only group-search settings; scope holds a ScopeType name as text.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapGroupSearchView {
    String dn();

    String filter();

    String scope();

    String userAttribute();
}
