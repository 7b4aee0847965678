/*
 * Role as the CLI shows it, built by RoleConversion from the node's answer. The lists are stored
 * as passed, without copies. When RoleConversion builds a Role, neither list is null, because a
 * missing or unwanted part becomes an empty List.of().
 */
package org.renvano.internal.cli.call.rbac.role;

import java.util.List;
import org.renvano.internal.cli.call.rbac.privilege.Privilege;

/** A role, its users and its privileges. */
public class Role {
    private final String roleName;

    /**
     * Empty when users were not requested or the node sent none; otherwise it is the node's own
     * list.
     */
    private final List<String> assignedUsers;

    /**
     * Empty when privileges were not requested or the node sent none. Otherwise it holds one entry
     * per privilege the node listed, in the same order.
     */
    private final List<Privilege> privileges;

    private Role(String roleName, List<String> assignedUsers, List<Privilege> privileges) {
        this.roleName = roleName;
        this.assignedUsers = assignedUsers;
        this.privileges = privileges;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String roleName() {
        return roleName;
    }

    public List<String> assignedUsers() {
        return assignedUsers;
    }

    public List<Privilege> privileges() {
        return privileges;
    }

    /** Builder. */
    public static class Builder {
        private String roleName;

        private List<String> assignedUsers;

        private List<Privilege> privileges;

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder assignedUsers(List<String> assignedUsers) {
            this.assignedUsers = assignedUsers;
            return this;
        }

        public Builder privileges(List<Privilege> privileges) {
            this.privileges = privileges;
            return this;
        }

        public Role build() {
            return new Role(roleName, assignedUsers, privileges);
        }
    }
}
