package org.renvano.internal.rbac.configuration;

import org.jetbrains.annotations.Nullable;
import org.renvano.internal.rbac.privileges.Privilege;

/** Key of a privilege in a role's {@code privileges} list: the action's name, then the raw selector if there is one. */
public final class PrivilegeNameGenerator {
    private PrivilegeNameGenerator() {
    }

    public static String privilegeName(Privilege privilege) {
        return privilegeName(privilege.action().name(), privilege.selector().toRawString());
    }

    public static String privilegeName(String action, @Nullable String selector) {
        return selector == null || selector.isEmpty() ? action : action + ":" + selector;
    }
}
