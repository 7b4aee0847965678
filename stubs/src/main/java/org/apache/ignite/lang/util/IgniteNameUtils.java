// Stand-in for the host platform's SQL identifier parsing and quoting helpers.
package org.apache.ignite.lang.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Identifiers: unquoted ones are upper-cased, quoted ones keep their case ("" inside quotes is one quote). */
public final class IgniteNameUtils {
    private IgniteNameUtils() {
    }

    /** Splits a dotted name into its parsed identifiers, e.g. {@code a."b.c"} gives [A, b.c]. */
    public static List<String> parseName(String name) {
        List<String> parts = new ArrayList<>();
        int pos = 0;
        while (true) {
            int end = identifierEnd(name, pos);
            parts.add(parseIdentifier(name.substring(pos, end)));
            if (end == name.length()) {
                return parts;
            }
            pos = end + 1;
        }
    }

    /** Parses a single identifier. */
    public static String parseIdentifier(String identifier) {
        String id = identifier.strip();
        if (id.isEmpty()) {
            throw new IllegalArgumentException("Identifier must not be empty: " + identifier);
        }
        if (id.charAt(0) == '"') {
            if (id.length() < 2 || id.charAt(id.length() - 1) != '"') {
                throw new IllegalArgumentException("Malformed quoted identifier: " + identifier);
            }
            return id.substring(1, id.length() - 1).replace("\"\"", "\"");
        }
        if (id.indexOf('"') >= 0 || id.indexOf('.') >= 0) {
            throw new IllegalArgumentException("Malformed identifier: " + identifier);
        }
        return id.toUpperCase(Locale.ROOT);
    }

    /** Wraps the name in double quotes, doubling the quotes inside. */
    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** Quotes the name unless it reads back unchanged as an unquoted identifier. */
    public static String quoteIfNeeded(String name) {
        return name.matches("[A-Z_][A-Z0-9_$]*") ? name : quote(name);
    }

    /** Returns {@code schema.name} with each part quoted where needed. */
    public static String canonicalName(String schemaName, String objectName) {
        return quoteIfNeeded(schemaName) + '.' + quoteIfNeeded(objectName);
    }

    private static int identifierEnd(String name, int from) {
        boolean quoted = false;
        for (int i = from; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '.' && !quoted) {
                return i;
            }
        }
        return name.length();
    }
}
