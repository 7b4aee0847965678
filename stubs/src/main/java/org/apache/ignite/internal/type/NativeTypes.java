// Stand-in for the host platform's column type factory (precision and length are not kept, but for decimals).
package org.apache.ignite.internal.type;

import java.sql.Types;
import org.apache.ignite.sql.ColumnType;

public final class NativeTypes {
    public static final NativeType INT32 = new NativeType(ColumnType.INT32);

    public static final NativeType STRING = new NativeType(ColumnType.STRING);

    private NativeTypes() {
    }

    public static NativeType of(ColumnType spec, int precision, int scale) {
        return spec == ColumnType.DECIMAL ? new DecimalNativeType(precision, scale) : new NativeType(spec);
    }

    /** The type of a JDBC column of the node's database. */
    public static ColumnType fromJdbc(int sqlType, String typeName) {
        switch (sqlType) {
            case Types.BOOLEAN: return ColumnType.BOOLEAN;
            case Types.TINYINT: return ColumnType.INT8;
            case Types.SMALLINT: return ColumnType.INT16;
            case Types.INTEGER: return ColumnType.INT32;
            case Types.BIGINT: return ColumnType.INT64;
            case Types.REAL: return ColumnType.FLOAT;
            case Types.FLOAT:
            case Types.DOUBLE: return ColumnType.DOUBLE;
            case Types.NUMERIC:
            case Types.DECIMAL: return ColumnType.DECIMAL;
            case Types.DATE: return ColumnType.DATE;
            case Types.TIME: return ColumnType.TIME;
            case Types.TIMESTAMP: return ColumnType.DATETIME;
            case Types.TIMESTAMP_WITH_TIMEZONE: return ColumnType.TIMESTAMP;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.BLOB: return "UUID".equalsIgnoreCase(typeName) ? ColumnType.UUID : ColumnType.BYTE_ARRAY;
            default: return "UUID".equalsIgnoreCase(typeName) ? ColumnType.UUID : ColumnType.STRING;
        }
    }
}
