/*
 * Pairs the node URL with a User value for a call that sends that user to the cluster. It is made
 * only through the nested builder, and with no checks anywhere, an unset field stays null.
 */
package org.renvano.internal.cli.call.rbac.user;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** User to edit, and the node to send it to. */
public class UserCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * The User reference exactly as the builder received it.
     */
    private final User user;

    private UserCallInput(String clusterUrl, User user) {
        this.clusterUrl = clusterUrl;
        this.user = user;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public User user() {
        return user;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private User user;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public UserCallInput build() {
            return new UserCallInput(clusterUrl, user);
        }
    }
}
