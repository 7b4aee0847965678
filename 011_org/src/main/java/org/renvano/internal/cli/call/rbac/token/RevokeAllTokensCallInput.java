/*
 * Input that RevokeTokenCall builds when no token is given. It carries the same URL and username
 * on to RevokeAllTokensCall.
 */
package org.renvano.internal.cli.call.rbac.token;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** User whose tokens to revoke, and the node to send it to. */
public class RevokeAllTokensCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Copied from RevokeTokenCallInput, so it is null if that input had none.
     */
    private final String username;

    private RevokeAllTokensCallInput(String clusterUrl, String username) {
        this.clusterUrl = clusterUrl;
        this.username = username;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String username() {
        return username;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String username;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        /**
         * No checks are made; the values pass through unchanged.
         */
        public RevokeAllTokensCallInput build() {
            return new RevokeAllTokensCallInput(clusterUrl, username);
        }
    }
}
