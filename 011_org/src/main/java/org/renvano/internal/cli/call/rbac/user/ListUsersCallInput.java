/*
 * Carries the node URL and an optional role name into a user-listing call; the only way to make
 * one is the nested builder, since the constructor is private. Neither the builder nor the
 * constructor checks anything, so a field never set stays null.
 */
package org.renvano.internal.cli.call.rbac.user;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Users to list (of one role when the filter is set), and the node to ask. */
public class ListUsersCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Stays null unless filterByRoleName was called on the builder.
     */
    private final String filterByRoleName;

    private ListUsersCallInput(String clusterUrl, String filterByRoleName) {
        this.clusterUrl = clusterUrl;
        this.filterByRoleName = filterByRoleName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String filterByRoleName() {
        return filterByRoleName;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String filterByRoleName;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder filterByRoleName(String filterByRoleName) {
            this.filterByRoleName = filterByRoleName;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several inputs.
         */
        public ListUsersCallInput build() {
            return new ListUsersCallInput(clusterUrl, filterByRoleName);
        }
    }
}
