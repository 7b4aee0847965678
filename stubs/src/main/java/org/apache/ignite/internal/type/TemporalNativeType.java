// Stand-in for the host platform's native type of time, datetime and timestamp columns.
package org.apache.ignite.internal.type;

import org.apache.ignite.sql.ColumnType;

public class TemporalNativeType extends NativeType {
    private final int precision;

    public TemporalNativeType(ColumnType spec, int precision) {
        super(spec);
        this.precision = precision;
    }

    public int precision() {
        return precision;
    }
}
