/*
 * Immutable pair of a user name and its group names.
 */
package org.renvano.internal.security.ldap;

import java.util.Set;

/**
 * An authenticated directory user and its groups.
 */
public class LdapUserContext {
    private final String username;

    private final Set<String> groups;

    public LdapUserContext(String username, Set<String> groups) {
        this.username = username;
        // Set.copyOf gives an unmodifiable copy and throws NullPointerException on a null set or a
        // null element.
        this.groups = Set.copyOf(groups);
    }

    public String username() {
        return username;
    }

    public Set<String> getGroups() {
        return groups;
    }
}
