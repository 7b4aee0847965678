/*
 * Input to RevokeTokenCall, whose null check on token decides between revoking that one token and
 * revoking all tokens of username.
 */
package org.renvano.internal.cli.call.rbac.token;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Token to revoke, or the user whose tokens to revoke, and the node to send it to. */
public class RevokeTokenCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Null here selects revoking all tokens of username.
     */
    private final String token;

    /**
     * Read only when token is null, and then forwarded in a RevokeAllTokensCallInput.
     */
    private final String username;

    private RevokeTokenCallInput(String clusterUrl, String token, String username) {
        this.clusterUrl = clusterUrl;
        this.token = token;
        this.username = username;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String token() {
        return token;
    }

    public String username() {
        return username;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String token;

        private String username;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        /**
         * Nothing checks that token or username has been set.
         */
        public RevokeTokenCallInput build() {
            return new RevokeTokenCallInput(clusterUrl, token, username);
        }
    }
}
