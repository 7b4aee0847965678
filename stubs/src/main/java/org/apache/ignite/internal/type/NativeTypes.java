// Stand-in for the host platform's column types.
package org.apache.ignite.internal.type;

import org.apache.ignite.sql.ColumnType;

public final class NativeTypes {
    public static final NativeType INT32 = new NativeType(ColumnType.INT32);

    public static final NativeType STRING = new NativeType(ColumnType.STRING);

    private NativeTypes() {
    }
}
