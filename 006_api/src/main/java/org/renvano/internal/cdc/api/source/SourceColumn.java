/*
 * Immutable description of one CDC source column: its name and Java type, whether it may hold
 * null, and whether it belongs to the key.
 */
package org.renvano.internal.cdc.api.source;

import java.util.Objects;

/**
 * Represents a column in a CDC source.
 */
public final class SourceColumn {
    private final String name;
    private final Class<?> javaType;
    private final boolean nullable;
    private final boolean key;

    /**
     * A null name or type throws NullPointerException with the field name as its message, so
     * equals, hashCode and toString can use both without null checks.
     */
    public SourceColumn(String name, Class<?> javaType, boolean nullable, boolean key) {
        this.name = Objects.requireNonNull(name, "name");
        this.javaType = Objects.requireNonNull(javaType, "javaType");
        this.nullable = nullable;
        this.key = key;
    }

    public String name() {
        return name;
    }

    public Class<?> javaType() {
        return javaType;
    }

    public boolean nullable() {
        return nullable;
    }

    public boolean key() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof check is enough because the class is final, so no subclass can make
        // equality asymmetric.
        if (!(o instanceof SourceColumn)) {
            return false;
        }
        SourceColumn that = (SourceColumn) o;
        return nullable == that.nullable
                && key == that.key
                && name.equals(that.name)
                && javaType.equals(that.javaType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, javaType, nullable, key);
    }

    @Override
    public String toString() {
        // For example, a non-null key column id of type Long prints as "id (Long, key)".
        return name + " (" + javaType.getSimpleName()
                + (nullable ? ", nullable" : "") + (key ? ", key" : "") + ")";
    }
}
