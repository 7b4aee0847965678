// Stand-in for the host platform's schema-qualified object name.
package org.apache.ignite.table;

import java.util.List;
import java.util.Objects;
import org.apache.ignite.lang.util.IgniteNameUtils;

/** Schema name plus object name, both in parsed (unquoted) form; the schema defaults to PUBLIC. */
public final class QualifiedName {
    public static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    private final String schemaName;

    private final String objectName;

    QualifiedName(String schemaName, String objectName) {
        this.schemaName = schemaName;
        this.objectName = objectName;
    }

    /** Parses {@code name} or {@code schema.name}. */
    public static QualifiedName parse(String simpleOrCanonicalName) {
        List<String> parts = IgniteNameUtils.parseName(simpleOrCanonicalName);
        if (parts.size() > 2) {
            throw new IllegalArgumentException("Malformed qualified name: " + simpleOrCanonicalName);
        }
        return parts.size() == 1
                ? new QualifiedName(DEFAULT_SCHEMA_NAME, parts.get(0))
                : new QualifiedName(parts.get(0), parts.get(1));
    }

    /** Parses each identifier; a null schema means PUBLIC. */
    public static QualifiedName of(String schemaName, String objectName) {
        return new QualifiedName(
                schemaName == null ? DEFAULT_SCHEMA_NAME : IgniteNameUtils.parseIdentifier(schemaName),
                IgniteNameUtils.parseIdentifier(objectName));
    }

    public static QualifiedName fromSimple(String simpleName) {
        return of(null, simpleName);
    }

    /** Parses one identifier: unquoted ones are upper-cased, quoted ones kept. */
    static String normalize(String ident) {
        return IgniteNameUtils.parseIdentifier(ident);
    }

    public String schemaName() {
        return schemaName;
    }

    public String objectName() {
        return objectName;
    }

    public String toCanonicalForm() {
        return IgniteNameUtils.canonicalName(schemaName, objectName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualifiedName && schemaName.equals(((QualifiedName) o).schemaName)
                && objectName.equals(((QualifiedName) o).objectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaName, objectName);
    }

    @Override
    public String toString() {
        return toCanonicalForm();
    }
}
