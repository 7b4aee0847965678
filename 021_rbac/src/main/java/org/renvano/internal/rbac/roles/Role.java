/*
 * Immutable role value made of a name and a copied set of privileges; the only way to change it is
 * to build a new Role through Builder. builderFrom seeds a builder with an existing role's name
 * and privileges, so grant and revoke can add or remove privileges and build the replacement.
 */
package org.renvano.internal.rbac.roles;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import org.renvano.internal.rbac.privileges.Privilege;

/**
 * A named set of privileges.
 */
public final class Role {
    private final String name;

    private final Set<Privilege> privileges;

    private Role(String name, Set<Privilege> privileges) {
        this.name = name;
        // Set.copyOf gives an unmodifiable copy, so later changes to the builder's set do not
        // reach the role; it rejects null elements.
        this.privileges = Set.copyOf(privileges);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builderFrom(Role role) {
        return builder().name(role.name).addPrivileges(role.privileges);
    }

    public String name() {
        return name;
    }

    public Set<Privilege> privileges() {
        return privileges;
    }

    @Override
    public boolean equals(Object o) {
        // Names compare with exact case here, although store keys fold case.
        return o instanceof Role && name.equals(((Role) o).name) && privileges.equals(((Role) o).privileges);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, privileges);
    }

    @Override
    public String toString() {
        return "Role{name=" + name + ", privileges=" + privileges + '}';
    }

    /** Role builder. */
    public static class Builder {
        private String name;

        private final Set<Privilege> privileges = new HashSet<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder addPrivileges(Set<Privilege> privileges) {
            this.privileges.addAll(privileges);
            return this;
        }

        public Builder removePrivileges(Set<Privilege> privileges) {
            this.privileges.removeAll(privileges);
            return this;
        }

        public Role build() {
            // The name is required; building without one throws NullPointerException with the
            // message "name".
            return new Role(Objects.requireNonNull(name, "name"), privileges);
        }
    }
}
