package org.renvano.internal.rbac.privileges;

import java.util.EnumSet;
import java.util.Set;

/**
 * High-level action that stands for a set of actions.
 */
public enum ActionAlias {
    ALL(EnumSet.allOf(Action.class));

    private final Set<Action> actions;

    ActionAlias(Set<Action> actions) {
        this.actions = actions;
    }

    public Set<Action> actions() {
        return actions;
    }
}
