/*
 * Static checks on fixed built-in names: the super role must match exactly, the bypass role is
 * matched ignoring case, and user names are lower-cased with the root locale before the set
 * lookup.
 */
package org.renvano.internal.rbac.configuration;

import java.util.Locale;
import java.util.Set;

public final class BuiltInRoles {

    private BuiltInRoles() {
    }

    private static final Set<String> FOLDED_USER_NAMES = Set.of(fold("renvano-system-user"), fold("renvano-builtin-user"));

    public static boolean isBuiltIn(String role) {
        return isSuperRole(role) || "renvano-system-bypass".equalsIgnoreCase(role);
    }

    public static boolean isSuperRole(String role) {
        return "system".equals(role);
    }

    public static boolean isBuiltInUser(String username) {
        // A null username throws NullPointerException from fold, because toLowerCase is called on
        // it.
        return FOLDED_USER_NAMES.contains(fold(username));
    }

    private static String fold(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
