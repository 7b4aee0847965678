// Stand-in for the host platform's schema-qualified object name.
package org.apache.ignite.table;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class QualifiedName {
    public static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    private final String schemaName;

    private final String objectName;

    QualifiedName(String schemaName, String objectName) {
        this.schemaName = schemaName;
        this.objectName = objectName;
    }

    /** Parses "[schema.]name"; unquoted parts are upper-cased, quoted ones kept. */
    public static QualifiedName parse(String name) {
        int dot = -1;
        boolean quoted = false;

        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);

            if (c == '"') {
                quoted = !quoted;
            } else if (c == '.' && !quoted) {
                dot = i;
                break;
            }
        }

        return dot < 0
                ? of(null, name)
                : of(name.substring(0, dot), name.substring(dot + 1));
    }

    /** Names are given in SQL form: unquoted parts are upper-cased. */
    public static QualifiedName of(@Nullable String schemaName, String objectName) {
        return new QualifiedName(schemaName == null ? DEFAULT_SCHEMA_NAME : normalize(schemaName), normalize(objectName));
    }

    public static QualifiedName fromSimple(String simpleName) {
        return of(null, simpleName);
    }

    static String normalize(String ident) {
        if (ident.length() > 1 && ident.startsWith("\"") && ident.endsWith("\"")) {
            return ident.substring(1, ident.length() - 1).replace("\"\"", "\"");
        }

        return ident.toUpperCase();
    }

    static String quoteIfNeeded(String ident) {
        return ident.matches("[A-Z][A-Z0-9_]*") ? ident : '"' + ident.replace("\"", "\"\"") + '"';
    }

    public String schemaName() {
        return schemaName;
    }

    public String objectName() {
        return objectName;
    }

    public String toCanonicalForm() {
        return quoteIfNeeded(schemaName) + '.' + quoteIfNeeded(objectName);
    }

    @Override public boolean equals(Object o) {
        return o instanceof QualifiedName
                && schemaName.equals(((QualifiedName) o).schemaName) && objectName.equals(((QualifiedName) o).objectName);
    }

    @Override public int hashCode() {
        return Objects.hash(schemaName, objectName);
    }

    @Override public String toString() {
        return toCanonicalForm();
    }
}
