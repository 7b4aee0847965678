// Stand-in for the host platform's message formatter ("{}" placeholders).
package org.apache.ignite.internal.lang;

import java.util.Arrays;

public final class IgniteStringFormatter {
    private IgniteStringFormatter() {
    }

    public static String format(String messagePattern, Object... params) {
        if (messagePattern == null || params == null || params.length == 0) {
            return messagePattern;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        while (i < params.length) {
            int idx = messagePattern.indexOf("{}", from);
            if (idx < 0) {
                break;
            }
            sb.append(messagePattern, from, idx).append(toString(params[i++]));
            from = idx + 2;
        }
        return sb.append(messagePattern.substring(from)).toString();
    }

    private static String toString(Object o) {
        // Other primitive arrays print as identity strings here; the platform formatter prints
        // their elements.
        if (o instanceof Object[]) {
            return Arrays.deepToString((Object[]) o);
        }
        if (o instanceof byte[]) {
            return Arrays.toString((byte[]) o);
        }
        return String.valueOf(o);
    }
}
