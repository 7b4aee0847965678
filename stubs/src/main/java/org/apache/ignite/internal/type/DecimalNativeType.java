// Stand-in for the host platform's native type of decimal columns.
package org.apache.ignite.internal.type;

import org.apache.ignite.sql.ColumnType;

public class DecimalNativeType extends NativeType {
    private final int scale;

    public DecimalNativeType(int scale) {
        super(ColumnType.DECIMAL);
        this.scale = scale;
    }

    public int scale() {
        return scale;
    }
}
