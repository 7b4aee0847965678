/*
 * A Privilege pairs an Action with the Selector it applies to, and instances can only be made
 * through Builder. The builder takes either a ready Selector or a raw string, never both. If
 * neither is given it uses the cluster selector. A raw string is split into schema and object
 * parts according to the action's object type. The result is accepted only if the selector's type
 * equals the action's type, is among the ancestors that ObjectTree reports for it, or is USER for
 * an action that allows self actions. format renders the action name plus the selector's raw
 * string.
 */
package org.renvano.internal.rbac.privileges;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.ignite.lang.util.IgniteNameUtils;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeException;

public class Privilege {
    private final Action action;

    private final Selector selector;

    private Privilege(Action action, Selector selector) {
        this.action = action;
        this.selector = selector;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The copied builder can be changed and built again, and build re-runs the full validation on
     * the combined values.
     */
    public static Builder builderFrom(Privilege privilege) {
        return builder().action(privilege.action).selector(privilege.selector);
    }

    public static Privilege fromAction(Action action) {
        return builder().action(action).build();
    }

    public Action action() {
        return action;
    }

    public Selector selector() {
        return selector;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Privilege privilege = (Privilege) o;
        // Action is an enum, so comparing by identity is exact, while selectors are compared by
        // value.
        return action == privilege.action && Objects.equals(selector, privilege.selector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, selector);
    }

    @Override
    public String toString() {
        return "Privilege{" +
                "action=" + action +
                ", selector=" + selector +
                '}';
    }

    /**
     * For a cluster selector toRawString returns null, so the result is just the name, e.g.
     * "READ_CLUSTER_CONFIG". For a table selector it is "SELECT_FROM_TABLE on " followed by the
     * canonical schema.table name.
     */
    public String format() {
        var selectorRawString = selector.toRawString();
        return action.name() + (selectorRawString == null ? "" : " on " + selectorRawString);
    }

    public static class Builder {
        private Action action;

        private Selector selector;

        /**
         * Parsed only inside build, once the action is known, because the parse depends on the
         * action's object type.
         */
        private String rawSelector;

        public Builder action(Action type) {
            this.action = type;
            return this;
        }

        public Builder selector(Selector selector) {
            this.selector = selector;
            return this;
        }

        public Builder selector(String rawSelector) {
            this.rawSelector = rawSelector;
            return this;
        }

        public Privilege build() {
            // Validation can replace a null selector with an inferred one, so it must run before
            // the constructor reads the field.
            validate();
            return new Privilege(action, selector);
        }

        @Override
        public String toString() {
            return "Builder{" +
                "action=" + action +
                ", selector=" + selector +
                ", rawSelector='" + rawSelector + '\'' +
                '}';
        }

        private void validate() {
            if (action == null) {
                throw new IllegalPrivilegeException("Action is required");
            }
            if (rawSelector != null && selector != null) {
                throw new IllegalPrivilegeException("Cannot specify both raw selector and selector");
            }

            inferSelector();

            // Example: SELECT_FROM_TABLE with the raw selector "S" infers a SCHEMA selector. It
            // passes only if the ancestors of TABLE include SCHEMA.
            Set<ObjectType> ancestors = ObjectTree.findAncestors(action.applicableObjectType());

            if (action.applicableObjectType() == selector.objectType())
            {
                return;
            }

            if (ancestors.contains(selector.objectType()))
            {
                return;
            }

            // Self actions may also be granted on a user selector
            if (action.allowSelfAction() && selector.objectType() == ObjectType.USER)
            {
                return;
            }

            // Reached when none of the three acceptances matched, e.g. a SCHEMA action given an
            // explicit table selector, unless SCHEMA lists TABLE among its ancestors.
            throw new IllegalPrivilegeException(action, selector);
        }

        private void inferSelector() {
            // The default cluster selector passes the exact-type check for CLUSTER actions. Other
            // actions accept it only if CLUSTER is one of their ancestors.
            if (selector == null && rawSelector == null) {
                selector = Selector.cluster();
            }

            if (rawSelector != null) {
                List<String> parsedName = IgniteNameUtils.parseName(rawSelector);
                // Up to two parts are allowed: schema alone, or schema and object. This check runs
                // before the type switch, so it also applies to deployment unit ids.
                if (parsedName.size() > 2) {
                    throw new IllegalPrivilegeException("Malformed object identifier for " + action.applicableObjectType() + " [object=" + rawSelector + "]");
                }

                var schemaName = parsedName.get(0);
                // A single part means the string names only a schema. For TABLE, VIEW and SEQUENCE
                // actions it then yields a schema-level selector.
                var tableName = parsedName.size() == 1 ? null : parsedName.get(1);

                switch (action.applicableObjectType()) {
                    // CLUSTER actions take no object, so any raw selector is rejected. They get a
                    // selector only through the default or an explicit Selector.
                    case CLUSTER -> throw new IllegalPrivilegeException("Cluster-wide action " + action.name() + " should not have a selector to object " + rawSelector);
                    case SCHEMA -> {
                        if (tableName != null) {
                            throw new IllegalPrivilegeException("Malformed object identifier for SCHEMA [schema=" + schemaName + ", object=" + tableName + "]");
                        }
                        selector = Selector.schema(schemaName);
                    }
                    case TABLE -> {
                        if (tableName == null) {
                            selector = Selector.schema(schemaName);
                        } else {
                            selector = Selector.table(schemaName, tableName);
                        }
                    }
                    case VIEW -> {
                        if (tableName == null) {
                            selector = Selector.schema(schemaName);
                        } else {
                            selector = Selector.view(schemaName, tableName);
                        }
                    }
                    case SEQUENCE -> {
                        if (tableName == null) {
                            selector = Selector.schema(schemaName);
                        } else {
                            selector = Selector.sequence(schemaName, tableName);
                        }
                    }
                    case DEPLOYMENT_UNIT -> {
                        // The whole raw string is kept as the unit id, not the parsed parts.
                        selector = Selector.deploymentUnit(rawSelector);
                    }
                    // Reached for object types that have no case here, such as USER.
                    default -> throw new IllegalStateException("Unexpected value: " + action.applicableObjectType());
                }
            }
        }
    }
}
