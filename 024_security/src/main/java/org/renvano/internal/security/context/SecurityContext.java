package org.renvano.internal.security.context;

import java.util.Set;

/**
 * The user on whose behalf an operation runs, with the user's roles.
 */
public final class SecurityContext {
    private final String username;

    private final Set<String> roles;

    public SecurityContext(String username, Set<String> roles) {
        this.username = username;
        this.roles = Set.copyOf(roles);
    }

    public String username() {
        return username;
    }

    public Set<String> roles() {
        return roles;
    }

    @Override
    public String toString() {
        return "SecurityContext{username=" + username + ", roles=" + roles + '}';
    }
}
