/*
 * Shared input of the privilege grant and revoke calls. Those calls read the URL to get a client,
 * turn each action into one request entry on object, and send roleNames as given. The builder
 * copies nothing and checks nothing, so any field may be left null.
 */
package org.renvano.internal.cli.call.rbac.assignments;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.renvano.internal.cli.call.rbac.privilege.Action;

/** Actions to grant to or revoke from roles on an object (all when null), and the node to send it to. */
public class GrantRevokePrivilegeCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Roles that the built entries are granted to or revoked from. The list is also printed in the
     * success text.
     */
    private final List<String> roleNames;

    /**
     * Each element becomes exactly one request entry and is sent by its enum name().
     */
    private final List<Action> actions;

    /**
     * The same value is set on every entry the calls build, and it is passed on even when it is
     * null.
     */
    private final String object;

    private GrantRevokePrivilegeCallInput(String clusterUrl, List<String> roleNames, List<Action> actions, String object) {
        this.clusterUrl = clusterUrl;
        this.roleNames = roleNames;
        this.actions = actions;
        this.object = object;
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

    public List<Action> actions() {
        return actions;
    }

    public String object() {
        return object;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private List<String> roleNames;

        private List<Action> actions;

        private String object;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder roleNames(List<String> roleNames) {
            this.roleNames = roleNames;
            return this;
        }

        public Builder actions(List<Action> actions) {
            this.actions = actions;
            return this;
        }

        public Builder object(String object) {
            this.object = object;
            return this;
        }

        /**
         * Values pass straight through; fields that were never set stay null.
         */
        public GrantRevokePrivilegeCallInput build() {
            return new GrantRevokePrivilegeCallInput(clusterUrl, roleNames, actions, object);
        }
    }
}
