// Stand-in for the host platform's string utilities.
package org.apache.ignite.internal.util;

import org.jetbrains.annotations.Nullable;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean nullOrEmpty(@Nullable String s) {
        return s == null || s.isEmpty();
    }

    public static boolean nullOrBlank(@Nullable String s) {
        return s == null || s.isBlank();
    }
}
