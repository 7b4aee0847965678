// Stand-in for the host platform's schema column.
package org.apache.ignite.internal.schema;

public class Column {
    private final String name;

    private final boolean nullable;

    public Column(String name, boolean nullable) {
        this.name = name;
        this.nullable = nullable;
    }

    public String name() {
        return name;
    }

    public boolean nullable() {
        return nullable;
    }
}
