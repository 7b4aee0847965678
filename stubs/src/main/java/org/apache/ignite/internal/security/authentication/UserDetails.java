// Stand-in for the host platform's authenticated user details.
package org.apache.ignite.internal.security.authentication;

import java.util.Set;

/** An authenticated user: name, the provider that authenticated it, and its roles. */
public class UserDetails {
    private final String username;

    private final String providerName;

    private final Set<String> roles;

    public UserDetails(String username, String providerName, Set<String> roles) {
        this.username = username;
        this.providerName = providerName;
        this.roles = Set.copyOf(roles);
    }

    public String username() {
        return username;
    }

    public String providerName() {
        return providerName;
    }

    public Set<String> roles() {
        return roles;
    }
}
