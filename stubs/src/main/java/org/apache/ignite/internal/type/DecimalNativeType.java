// Stand-in for the host platform's decimal column type.
package org.apache.ignite.internal.type;

import org.apache.ignite.sql.ColumnType;

public class DecimalNativeType extends NativeType {
    private final int precision;

    private final int scale;

    public DecimalNativeType(int precision, int scale) {
        super(ColumnType.DECIMAL);
        this.precision = precision;
        this.scale = scale;
    }

    public int precision() {
        return precision;
    }

    public int scale() {
        return scale;
    }
}
