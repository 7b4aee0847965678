/*
 * Identifies a source table by schema and name, with value equality over both parts so it can key
 * hash maps and sets, and converts to an Ignite QualifiedName.
 */
package org.renvano.internal.cdc.api.source;

import java.util.Objects;

import org.apache.ignite.table.QualifiedName;

/**
 * A table of a CDC source: schema and table name.
 */
public final class SourceTableDefinition {
    private final String schema;
    private final String name;

    public SourceTableDefinition(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String schema() {
        return schema;
    }

    public String name() {
        return name;
    }

    public QualifiedName qualifiedName() {
        return QualifiedName.of(schema, name);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SourceTableDefinition)) {
            return false;
        }
        SourceTableDefinition that = (SourceTableDefinition) o;
        // Objects.equals lets either part be null, so two definitions with a null schema and the
        // same name are equal.
        return Objects.equals(schema, that.schema) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schema, name);
    }

    @Override
    public String toString() {
        // Joins with a dot: schema PUBLIC and name ORDERS give PUBLIC.ORDERS, and a null part
        // prints as null.
        return schema + "." + name;
    }
}
