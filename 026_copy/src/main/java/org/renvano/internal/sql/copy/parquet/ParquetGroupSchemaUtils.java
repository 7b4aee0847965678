/*
 * Builds the Parquet schema field for one table column, so that copied rows can be written as
 * Parquet. getParquetType sets OPTIONAL or REQUIRED from the column's nullability. It takes a
 * logical annotation from a static table, or computes one for decimals, and a physical type from a
 * second table, falling back to BINARY. Byte-array and UUID columns go to a separate builder
 * because they need a length. Both tables are filled once when the class is initialised, and the
 * shown code only reads them after that.
 */
package org.renvano.internal.sql.copy.parquet;

import java.util.HashMap;
import java.util.Map;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.sql.ColumnType;
import org.apache.parquet.schema.LogicalTypeAnnotation;
import org.apache.parquet.schema.LogicalTypeAnnotation.TimeUnit;
import org.apache.parquet.schema.PrimitiveType.PrimitiveTypeName;
import org.apache.parquet.schema.Type;
import org.apache.parquet.schema.Type.Repetition;
import org.apache.parquet.schema.Types;

public class ParquetGroupSchemaUtils {
    // Mapping of internal data types to Parquet primitive types
    private static final Map<ColumnType, PrimitiveTypeName> primitiveTypeMap = new HashMap<ColumnType, PrimitiveTypeName>() {{
        // INT8 and INT16 widen to INT32 because Parquet has no narrower physical integer. No
        // logical annotation is added for them, so readers see plain 32-bit integers.
        put(ColumnType.INT8, PrimitiveTypeName.INT32);
        put(ColumnType.INT16, PrimitiveTypeName.INT32);
        put(ColumnType.INT32, PrimitiveTypeName.INT32);
        put(ColumnType.INT64, PrimitiveTypeName.INT64);
        put(ColumnType.FLOAT, PrimitiveTypeName.FLOAT);
        put(ColumnType.DOUBLE, PrimitiveTypeName.DOUBLE);
        put(ColumnType.STRING, PrimitiveTypeName.BINARY);
        put(ColumnType.BOOLEAN, PrimitiveTypeName.BOOLEAN);
        // DATE and TIME fit INT32: a date as a day count, and a time of day in milliseconds, which
        // is at most 86,400,000.
        put(ColumnType.DATE, PrimitiveTypeName.INT32);
        put(ColumnType.TIME, PrimitiveTypeName.INT32);
        put(ColumnType.DATETIME, PrimitiveTypeName.INT64);
        // TIMESTAMP uses INT64, matching its logical entry, a UTC-adjusted millisecond timestamp.
        put(ColumnType.TIMESTAMP, PrimitiveTypeName.INT64);
        put(ColumnType.BYTE_ARRAY, PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY);
        put(ColumnType.UUID, PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY);
    }};

    // Mapping of internal data types to Parquet logical types
    private static final Map<ColumnType, LogicalTypeAnnotation> logicalTypeMap = new HashMap<ColumnType, LogicalTypeAnnotation>() {{
        // Types with no entry here, such as numbers and booleans, get null from get(), so their
        // field has no logical annotation.
        put(ColumnType.DATE, LogicalTypeAnnotation.dateType());
        // Passing false means not adjusted to UTC. DATETIME is therefore a local time, while
        // TIMESTAMP below is UTC-adjusted.
        put(ColumnType.TIME, LogicalTypeAnnotation.timeType(false, TimeUnit.MILLIS));
        put(ColumnType.DATETIME, LogicalTypeAnnotation.timestampType(false, TimeUnit.MILLIS));
        put(ColumnType.TIMESTAMP, LogicalTypeAnnotation.timestampType(true, TimeUnit.MILLIS));
        put(ColumnType.STRING, LogicalTypeAnnotation.stringType());
        put(ColumnType.UUID, LogicalTypeAnnotation.uuidType());
    }};

    /**
     * Converts a column into a parquet type.
     *
     * @param column The column to be converted
     * @return Corresponding Parquet Type
     */
    public static Type getParquetType(Column column) {
        // These types are handled before the tables are used, because the length must be set on
        // the builder.
        if (ColumnType.BYTE_ARRAY == column.type().spec() || ColumnType.UUID == column.type().spec()) {
            return handleBinaryType(column);
        }

        Repetition repetition = column.nullable() ? Repetition.OPTIONAL : Repetition.REQUIRED;
        LogicalTypeAnnotation logicalTypeAnnotation;

        if (ColumnType.DECIMAL == column.type().spec()) {
            // Precision is capped at 38 and scale at 20. For example, DECIMAL(50, 25) becomes
            // precision 38, scale 20. Note that decimalType takes the scale first.
            int precision = Math.min(38, ((DecimalNativeType) column.type()).precision());
            int scale = Math.min(20, ((DecimalNativeType) column.type()).scale());
            logicalTypeAnnotation = LogicalTypeAnnotation.decimalType(scale, precision);
        } else {
            logicalTypeAnnotation = logicalTypeMap.get(column.type().spec());
        }

        // DECIMAL has no entry in this table, so it falls back to BINARY.
        PrimitiveTypeName primitiveTypeName = primitiveTypeMap.getOrDefault(column.type().spec(), PrimitiveTypeName.BINARY);

        return Types.primitive(primitiveTypeName, repetition)
                .as(logicalTypeAnnotation)
                .named(column.name());
    }

    /**
     * Handler for byte array and UUID column types.
     *
     * @param column The column to be converted
     * @return Corresponding Parquet Type
     */
    private static Type handleBinaryType(Column column) {
        Repetition repetition = column.nullable() ? Repetition.OPTIONAL : Repetition.REQUIRED;
        boolean isUUID = column.type().spec() == ColumnType.UUID;

        // UUID is a 16-byte FIXED_LEN_BYTE_ARRAY, as its annotation requires. Byte arrays become
        // unannotated variable-length BINARY.
        LogicalTypeAnnotation logicalTypeAnnotation = isUUID ? LogicalTypeAnnotation.uuidType() : null;
        PrimitiveTypeName typeName = isUUID ? PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY : PrimitiveTypeName.BINARY;
        // The length only matters for FIXED_LEN_BYTE_ARRAY, so the 0 given for BINARY carries no
        // size.
        int lengthSpecifier = isUUID ? 16 : 0;

        return Types.primitive(typeName, repetition)
                .length(lengthSpecifier)
                .as(logicalTypeAnnotation)
                .named(column.name());
    }
}
