/*
 * Immutable user record built through Builder. The builder collects fields in mutable form, build
 * copies them into a User, and builderFrom goes the other way so that a copy can be changed field
 * by field. Roles are frozen with Set.copyOf, so the set returned by roles() cannot be modified.
 */
package org.renvano.internal.rbac.users;

import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.rbac.password.PasswordEncoding;

/**
 * A user. Fields left null are kept as stored when the user is written over an existing one.
 */
public final class User {
    private final String username;

    @Nullable
    private final String displayName;

    @Nullable
    private final String password;

    @Nullable
    private final PasswordEncoding passwordEncoding;

    @Nullable
    private final Set<String> roles;

    private User(Builder builder) {
        this.username = builder.username;
        this.displayName = builder.displayName;
        this.password = builder.password;
        this.passwordEncoding = builder.passwordEncoding;
        // A null roles set stays null, which keeps "no roles given" apart from an empty set;
        // Set.copyOf throws NullPointerException on null elements.
        this.roles = builder.roles == null ? null : Set.copyOf(builder.roles);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builderFrom(User user) {
        Builder builder = builder().username(user.username).displayName(user.displayName).password(user.password)
                .passwordEncoding(user.passwordEncoding);
        // Roles are copied only when present, because Builder.roles would throw on null; otherwise
        // the builder's roles stay null.
        return user.roles == null ? builder : builder.roles(user.roles);
    }

    public String username() {
        return username;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    @Nullable
    public String password() {
        return password;
    }

    @Nullable
    public PasswordEncoding passwordEncoding() {
        return passwordEncoding;
    }

    @Nullable
    public Set<String> roles() {
        return roles;
    }

    @Override
    public String toString() {
        // Password and encoding are left out of the text.
        return "User{username=" + username + ", displayName=" + displayName + ", roles=" + roles + '}';
    }

    /** User builder. */
    public static class Builder {
        private String username;

        private String displayName;

        private String password;

        private PasswordEncoding passwordEncoding;

        private Set<String> roles;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder displayName(@Nullable String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder password(@Nullable String password) {
            this.password = password;
            return this;
        }

        public Builder passwordEncoding(@Nullable PasswordEncoding passwordEncoding) {
            this.passwordEncoding = passwordEncoding;
            return this;
        }

        /** Replaces the roles. */
        public Builder roles(Set<String> roles) {
            // Copies the argument, so later changes to the caller's set do not reach the builder;
            // a null set throws.
            this.roles = new HashSet<>(roles);
            return this;
        }

        public Builder addRoles(Set<String> roles) {
            // Creates the set on first use. For example, addRoles({a}) then addRoles({b}) gives
            // {a, b}, while a later roles({c}) leaves only {c}.
            if (this.roles == null) {
                this.roles = new HashSet<>();
            }
            this.roles.addAll(roles);
            return this;
        }

        public User build() {
            return new User(this);
        }
    }
}
