/*
 * Writable form of LdapGroupSearchView: each method sets one group-search setting and returns a
 * change, so calls chain.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapGroupSearchChange extends LdapGroupSearchView {
    LdapGroupSearchChange changeDn(String dn);

    LdapGroupSearchChange changeFilter(String filter);

    LdapGroupSearchChange changeScope(String scope);

    LdapGroupSearchChange changeUserAttribute(String userAttribute);
}
