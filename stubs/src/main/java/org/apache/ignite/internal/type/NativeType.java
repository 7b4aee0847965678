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

    /** Size in bytes of a value of a fixed-size type in a binary tuple, 0 for the others. */
    public int sizeInBytes() {
        switch (spec) {
            case BOOLEAN:
            case INT8:
                return 1;
            case INT16:
                return 2;
            case INT32:
            case FLOAT:
                return 4;
            case INT64:
            case DOUBLE:
            case DATE:
            case TIME:
                return 8;
            case DATETIME:
            case TIMESTAMP:
                return 12;
            case UUID:
                return 16;
            default:
                return 0;
        }
    }
}
