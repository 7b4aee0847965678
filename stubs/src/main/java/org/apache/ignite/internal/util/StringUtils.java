// Stand-in for the host platform's string utilities.
package org.apache.ignite.internal.util;

import org.jetbrains.annotations.Nullable;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean nullOrEmpty(@Nullable String s) {
        return s == null || s.isEmpty();
    }

    /** Bytes of a hexadecimal string of even length. */
    public static byte[] fromHexString(String hex) {
        byte[] res = new byte[hex.length() / 2];

        for (int i = 0; i < res.length; i++) {
            res[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }

        return res;
    }

    public static boolean nullOrBlank(@Nullable String s) {
        return s == null || s.isBlank();
    }

    /** The string with its last character incremented: a bound just past all strings that start with it. */
    public static String incrementLastChar(String s) {
        return s.substring(0, s.length() - 1) + (char) (s.charAt(s.length() - 1) + 1);
    }
}
