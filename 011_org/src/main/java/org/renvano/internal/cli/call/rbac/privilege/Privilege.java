/*
 * Value object for one privilege read back from a role. It holds an action and a selector string,
 * and RoleConversion fills it from the node's answer. The builder checks nothing, so both fields
 * may be null.
 */
package org.renvano.internal.cli.call.rbac.privilege;

/** A privilege: an action on the objects of a selector (all when null). */
public class Privilege {
    private final Action action;

    /**
     * Kept exactly as the node sent it, with no parsing; null is allowed.
     */
    private final String selector;

    private Privilege(Action action, String selector) {
        this.action = action;
        this.selector = selector;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Action action() {
        return action;
    }

    public String selector() {
        return selector;
    }

    /** Builder. */
    public static class Builder {
        private Action action;

        private String selector;

        public Builder action(Action action) {
            this.action = action;
            return this;
        }

        public Builder selector(String selector) {
            this.selector = selector;
            return this;
        }

        /**
         * No validation is done; the values pass through as given.
         */
        public Privilege build() {
            return new Privilege(action, selector);
        }
    }
}
