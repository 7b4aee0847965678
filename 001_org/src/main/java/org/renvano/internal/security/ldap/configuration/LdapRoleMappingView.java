/*
 * Read-only role mapping: the group's element name and its granted roles.
 */
package org.renvano.internal.security.ldap.configuration;

public interface LdapRoleMappingView {
    String groupName();

    String[] roles();
}
