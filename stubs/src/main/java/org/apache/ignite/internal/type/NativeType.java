// Stand-in for the host platform's native type of a schema column.
package org.apache.ignite.internal.type;

import org.apache.ignite.sql.ColumnType;

public class NativeType {
    private final ColumnType spec;

    public NativeType(ColumnType spec) {
        this.spec = spec;
    }

    public ColumnType spec() {
        return spec;
    }

    @Override
    public String toString() {
        return spec.name();
    }
}
