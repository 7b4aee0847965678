/*
 * Input for GetRoleCall. The URL selects the client, the role name goes into the request, and the
 * two flags go to RoleConversion to decide which lists stay filled. The builder checks nothing.
 */
package org.renvano.internal.cli.call.rbac.role;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Role to show, with its users and privileges or not. */
public class ShowRoleCallInput implements CallInput {
    private final String clusterUrl;

    private final String roleName;

    /**
     * When false, the role's user list comes back empty even if the node sent users.
     */
    private final boolean showUsers;

    /**
     * When false, privileges are not converted at all, so their action names are never parsed.
     */
    private final boolean showPrivileges;

    private ShowRoleCallInput(String clusterUrl, String roleName, boolean showUsers, boolean showPrivileges) {
        this.clusterUrl = clusterUrl;
        this.roleName = roleName;
        this.showUsers = showUsers;
        this.showPrivileges = showPrivileges;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String roleName() {
        return roleName;
    }

    public boolean showUsers() {
        return showUsers;
    }

    public boolean showPrivileges() {
        return showPrivileges;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String roleName;

        /**
         * These are primitives, so both flags default to false when their setters are never
         * called.
         */
        private boolean showUsers;

        private boolean showPrivileges;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder showUsers(boolean showUsers) {
            this.showUsers = showUsers;
            return this;
        }

        public Builder showPrivileges(boolean showPrivileges) {
            this.showPrivileges = showPrivileges;
            return this;
        }

        /**
         * All four values pass through without checks.
         */
        public ShowRoleCallInput build() {
            return new ShowRoleCallInput(clusterUrl, roleName, showUsers, showPrivileges);
        }
    }
}
