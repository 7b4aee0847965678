/*
 * Carries the node URL, a username and a roles flag into a call that shows one user. Instances
 * come only from the nested builder because the constructor is private, and nothing is validated,
 * so unset strings stay null.
 */
package org.renvano.internal.cli.call.rbac.user;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** User to show, with its roles or not. */
public class ShowUserCallInput implements CallInput {
    private final String clusterUrl;

    private final String username;

    private final boolean showRoles;

    private ShowUserCallInput(String clusterUrl, String username, boolean showRoles) {
        this.clusterUrl = clusterUrl;
        this.username = username;
        this.showRoles = showRoles;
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

    public boolean showRoles() {
        return showRoles;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String username;

        /**
         * False, the Java default for a boolean field, when showRoles is never called on the
         * builder.
         */
        private boolean showRoles;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder showRoles(boolean showRoles) {
            this.showRoles = showRoles;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not change an input that
         * was already built.
         */
        public ShowUserCallInput build() {
            return new ShowUserCallInput(clusterUrl, username, showRoles);
        }
    }
}
