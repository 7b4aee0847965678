/*
 * Holds one user's name, password, display name and role names as a value made through the nested
 * builder, which is the only way in since the constructor is private. Neither the builder nor the
 * constructor validates anything, so each field left unset is null.
 */
package org.renvano.internal.cli.call.rbac.user;

import java.util.List;

/** A user: name, password (only to set it), display name and roles. */
public class User {
    private final String username;

    /**
     * Null unless password was called on the builder.
     */
    private final String password;

    private final String displayName;

    /**
     * The list reference from the builder is stored as given, not copied, so a caller that later
     * changes that list changes what assignedRoles returns.
     */
    private final List<String> assignedRoles;

    private User(String username, String password, String displayName, List<String> assignedRoles) {
        this.username = username;
        this.password = password;
        this.displayName = displayName;
        this.assignedRoles = assignedRoles;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Returns the stored list itself, which is null when assignedRoles was never set on the
     * builder.
     */
    public List<String> assignedRoles() {
        return assignedRoles;
    }

    /** Builder. */
    public static class Builder {
        private String username;

        private String password;

        private String displayName;

        private List<String> assignedRoles;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder assignedRoles(List<String> assignedRoles) {
            this.assignedRoles = assignedRoles;
            return this;
        }

        public User build() {
            return new User(username, password, displayName, assignedRoles);
        }
    }
}
