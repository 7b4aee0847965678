/*
 * Pairs an action alias with a selector and expands that pair into concrete privileges, keeping
 * only actions whose object type is the selector's type or sits below it. A nested builder checks
 * its input, parses an optional dotted selector string into a cluster, schema or table selector,
 * and falls back to a cluster selector when none is given. The format method renders the alias
 * name, followed by "on" and the selector's raw string when that string is not null.
 */
package org.renvano.internal.rbac.privileges;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeException;

/**
 * Permission alias represents a user-facing part of the RBAC model.
 * The alias is composed of a high-level action and a selector (table, schema or cluster).
 */
public class PrivilegeAlias {
    private final ActionAlias alias;
    private final Selector selector;

    private PrivilegeAlias(ActionAlias alias, Selector selector) {
        this.alias = alias;
        this.selector = selector;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Creates a privilege alias with a cluster selector. */
    public static PrivilegeAlias fromAction(ActionAlias actionAlias) {
        return builder().alias(actionAlias).build();
    }

    /**
     * A single alias can correspond to more than one permission depending on the selector and therefore resource.
     */
    public Set<Privilege> toPrivileges() {
        // An action is kept when its applicable type equals the selector's type, or when
        // ObjectTree lists the selector's type among that type's ancestors. Each kept action
        // becomes a Privilege carrying this same selector, so the result can be empty when no
        // action fits.
        return alias.actions().stream()
                .filter(action -> {
                    Set<ObjectType> ancestors = ObjectTree.findAncestors(action.applicableObjectType());
                    return action.applicableObjectType() == selector.objectType() || ancestors.contains(selector.objectType());
                })
                .map(a -> Privilege.builder()
                        .action(a)
                        .selector(selector)
                        .build())
                .collect(Collectors.toSet());
    }

    public String format() {
        String selectorRawString = selector.toRawString();
        return alias.name() + (selectorRawString == null ? "" : " on " + selectorRawString);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PrivilegeAlias that = (PrivilegeAlias) o;

        return alias == that.alias && Objects.equals(selector, that.selector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alias, selector);
    }

    /** Builder to create an alias. */
    public static class Builder {
        private ActionAlias alias;

        private Selector selector;

        private String rawSelector;

        public Builder alias(ActionAlias alias) {
            this.alias = alias;

            return this;
        }

        public Builder selector(Selector selector) {
            this.selector = selector;

            return this;
        }

        /**
         * The string is only stored here and is parsed in build(). Also calling the Selector
         * overload makes build() throw.
         */
        public Builder selector(String rawSelector) {
            this.rawSelector = rawSelector;

            return this;
        }

        /** Builds privilege alias. */
        public PrivilegeAlias build() {
            if (alias == null) {
                throw new IllegalPrivilegeException("Alias is not specified");
            }
            if (selector != null && rawSelector != null) {
                throw new IllegalPrivilegeException("Both selector and rawSelector are specified");
            }
            if (rawSelector != null) {
                // parseSelector either returns a non-null selector or throws, so an unparseable
                // string fails the whole build.
                selector = parseSelector(rawSelector);
            }
            // This is reached with a null selector only when neither selector setter was called.
            if (selector == null && rawSelector == null) {
                selector = Selector.cluster();
            }

            return new PrivilegeAlias(alias, selector);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "alias=" + alias +
                    ", selector=" + selector +
                    ", rawSelector='" + rawSelector + '\'' +
                    '}';
        }

        /**
         * For example, "CLUSTER" in any letter case gives the cluster selector, "sales" gives a
         * schema selector, "sales.orders" gives a table selector built from both parts, and
         * "a.b.c" throws. String.split drops trailing empty parts, so "sales." is treated as
         * schema "sales".
         */
        private Selector parseSelector(String rawSelector) {
            String[] split = rawSelector.split("\\.");
            if (split.length == 1) {
                if (ObjectType.CLUSTER.name().equalsIgnoreCase(split[0])) {
                    return Selector.cluster();
                }

                return Selector.schema(split[0]);
            }
            if (split.length == 2) {
                return Selector.table(split[0], split[1]);
            }

            throw new IllegalPrivilegeException("Cannot parse selector " + rawSelector);
        }
    }
}
