// Stand-in for the host platform's thin client user-password authenticator.
package org.apache.ignite.client;

public class BasicAuthenticator implements IgniteClientAuthenticator {
    private final String username;

    private final String password;

    private BasicAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override public String type() {
        return "basic";
    }

    @Override public String identity() {
        return username;
    }

    @Override public String secret() {
        return password;
    }

    /** Builder. */
    public static class Builder {
        private String username;

        private String password;

        public Builder username(String username) {
            this.username = username;

            return this;
        }

        public Builder password(String password) {
            this.password = password;

            return this;
        }

        public BasicAuthenticator build() {
            return new BasicAuthenticator(username, password);
        }
    }
}
