// Stand-in for the host platform's schema column.
package org.apache.ignite.internal.schema;

import org.apache.ignite.internal.type.NativeType;

public class Column {
    private final String name;

    private final boolean nullable;

    private NativeType type;

    /** The column's index in the schema that holds it (set by that schema). */
    int positionInRow;

    public Column(String name, boolean nullable) {
        this.name = name;
        this.nullable = nullable;
    }

    public Column(String name, NativeType type, boolean nullable) {
        this(name, nullable);
        this.type = type;
    }

    public NativeType type() {
        return type;
    }

    public String name() {
        return name;
    }

    public boolean nullable() {
        return nullable;
    }

    public int positionInRow() {
        return positionInRow;
    }
}
