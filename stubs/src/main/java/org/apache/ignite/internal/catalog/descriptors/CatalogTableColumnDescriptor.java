// Stand-in for the host platform's catalog descriptor of a table column.
package org.apache.ignite.internal.catalog.descriptors;

import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.sql.ColumnType;
import org.jetbrains.annotations.Nullable;

public class CatalogTableColumnDescriptor {
    private final String name;
    private final ColumnType type;
    private final boolean nullable;
    private final int precision;
    private final int scale;
    private final int length;
    private final @Nullable DefaultValue defaultValue;

    public CatalogTableColumnDescriptor(String name, ColumnType type, boolean nullable, int precision, int scale, int length,
            @Nullable DefaultValue defaultValue) {
        this.name = name;
        this.type = type;
        this.nullable = nullable;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.defaultValue = defaultValue;
    }

    public String name() {
        return name;
    }

    public ColumnType type() {
        return type;
    }

    public boolean nullable() {
        return nullable;
    }

    public int precision() {
        return precision;
    }

    public int scale() {
        return scale;
    }

    public int length() {
        return length;
    }

    public @Nullable DefaultValue defaultValue() {
        return defaultValue;
    }
}
