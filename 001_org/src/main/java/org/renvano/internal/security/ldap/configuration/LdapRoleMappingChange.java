/*
 * Replaces a mapping's roles; the varargs form also accepts no roles.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapRoleMappingChange extends LdapRoleMappingView {
    LdapRoleMappingChange changeRoles(String... roles);
}
