/*
 * Input for listing roles: the URL selects the REST client, and the username filter is handed to
 * the roles request unchanged.
 */
package org.renvano.internal.cli.call.rbac.role;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Roles to list (of one user when the filter is set), and the node to ask. */
public class ListRolesCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Stays null if the builder never sets it, and ListRolesCall passes it on as it is.
     */
    private final String filterByUsername;

    private ListRolesCallInput(String clusterUrl, String filterByUsername) {
        this.clusterUrl = clusterUrl;
        this.filterByUsername = filterByUsername;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String filterByUsername() {
        return filterByUsername;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String filterByUsername;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder filterByUsername(String filterByUsername) {
            this.filterByUsername = filterByUsername;
            return this;
        }

        /**
         * No checks are made; both fields pass through.
         */
        public ListRolesCallInput build() {
            return new ListRolesCallInput(clusterUrl, filterByUsername);
        }
    }
}
