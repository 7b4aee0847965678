// Stand-in for the host platform's user of the basic authentication provider.
package org.apache.ignite.internal.security.authentication.basic;

public class BasicUser {
    private final String username;

    private final String displayName;

    private final String password;

    private final String passwordEncoding;

    private final String[] roles;

    public BasicUser(String username, String displayName, String password, String passwordEncoding, String[] roles) {
        this.username = username;
        this.displayName = displayName;
        this.password = password;
        this.passwordEncoding = passwordEncoding;
        this.roles = roles;
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }

    public String passwordEncoding() {
        return passwordEncoding;
    }

    public String[] roles() {
        return roles;
    }
}
