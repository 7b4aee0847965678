/*
 * Shared input of the role assign and revoke calls. Both calls read the URL to get a REST client
 * and put the two lists into one request body. The builder checks nothing and stores both lists as
 * given, without copies, so they may be null or empty.
 */
package org.renvano.internal.cli.call.rbac.assignments;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;

/** Roles to assign to or revoke from users, and the node to send it to. */
public class AssignRevokeCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Sent as the request's role names and printed, in list form, in the success message.
     */
    private final List<String> roleNames;

    /**
     * Sent next to roleNames as the request's user names, and printed in the success message as
     * well.
     */
    private final List<String> usernames;

    private AssignRevokeCallInput(String clusterUrl, List<String> roleNames, List<String> usernames) {
        this.clusterUrl = clusterUrl;
        this.roleNames = roleNames;
        this.usernames = usernames;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public List<String> roleNames() {
        return roleNames;
    }

    public List<String> usernames() {
        return usernames;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private List<String> roleNames;

        private List<String> usernames;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder roleNames(List<String> roleNames) {
            this.roleNames = roleNames;
            return this;
        }

        public Builder usernames(List<String> usernames) {
            this.usernames = usernames;
            return this;
        }

        /**
         * Values pass straight through, so unset fields are null.
         */
        public AssignRevokeCallInput build() {
            return new AssignRevokeCallInput(clusterUrl, roleNames, usernames);
        }
    }
}
