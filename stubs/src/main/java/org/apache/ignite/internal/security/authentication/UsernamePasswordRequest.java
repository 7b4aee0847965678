// Stand-in for the host platform's username and password authentication request.
package org.apache.ignite.internal.security.authentication;

public class UsernamePasswordRequest implements AuthenticationRequest<String, String> {
    private final String username;

    private final String password;

    public UsernamePasswordRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getIdentity() {
        return username;
    }

    @Override
    public String getSecret() {
        return password;
    }
}
