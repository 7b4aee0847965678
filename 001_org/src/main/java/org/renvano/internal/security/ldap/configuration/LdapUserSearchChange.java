/*
 * Writable form of LdapUserSearchView: each method sets one user-search setting and returns a
 * change, so calls chain.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapUserSearchChange extends LdapUserSearchView {
    LdapUserSearchChange changeDn(String dn);

    LdapUserSearchChange changeFilter(String filter);

    LdapUserSearchChange changeScope(String scope);

    LdapUserSearchChange changeGroupAttribute(String groupAttribute);
}
