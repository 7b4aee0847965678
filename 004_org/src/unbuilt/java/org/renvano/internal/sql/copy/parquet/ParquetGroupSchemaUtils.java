package org.renvano.internal.sql.copy.parquet;

import static java.lang.Math.min;
import static org.apache.ignite.internal.type.NativeTypeSpec.BYTES;
import static org.apache.ignite.internal.type.NativeTypeSpec.DECIMAL;
import static org.apache.ignite.internal.type.NativeTypeSpec.UUID;
import static org.apache.parquet.schema.Type.Repetition.OPTIONAL;
import static org.apache.parquet.schema.Type.Repetition.REQUIRED;

import java.util.HashMap;
import java.util.Map;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeTypeSpec;
import org.apache.parquet.schema.LogicalTypeAnnotation;
import org.apache.parquet.schema.LogicalTypeAnnotation.TimeUnit;
import org.apache.parquet.schema.PrimitiveType.PrimitiveTypeName;
import org.apache.parquet.schema.Type;
import org.apache.parquet.schema.Type.Repetition;
import org.apache.parquet.schema.Types;

/** Utility class for converting Ignite schema to Parquet schema. */
public class ParquetGroupSchemaUtils {

	/**
	 * A mapping from NativeTypeSpec to corresponding PrimitiveTypeName.
	 * This map is used to determine the Parquet PrimitiveTypeName based on the Ignite NativeTypeSpec.
	 */
    private static final Map<NativeTypeSpec, PrimitiveTypeName> primitiveTypeMap = new HashMap<>() {{
        // INT8 and INT16 have no narrower Parquet physical type, so they widen to INT32; readers
        // must narrow them back.
        put(NativeTypeSpec.INT8, PrimitiveTypeName.INT32);
        put(NativeTypeSpec.INT16, PrimitiveTypeName.INT32);
        put(NativeTypeSpec.INT32, PrimitiveTypeName.INT32);
        put(NativeTypeSpec.INT64, PrimitiveTypeName.INT64);
        put(NativeTypeSpec.FLOAT, PrimitiveTypeName.FLOAT);
        put(NativeTypeSpec.DOUBLE, PrimitiveTypeName.DOUBLE);
        put(NativeTypeSpec.STRING, PrimitiveTypeName.BINARY);
        put(NativeTypeSpec.BOOLEAN, PrimitiveTypeName.BOOLEAN);
        put(NativeTypeSpec.DATE, PrimitiveTypeName.INT32);
        put(NativeTypeSpec.TIME, PrimitiveTypeName.INT32);
        put(NativeTypeSpec.DATETIME, PrimitiveTypeName.INT64);
        // TIMESTAMP is mapped to INT64 here, matching the millisecond timestamp annotation in the
        // logical map.
        put(NativeTypeSpec.TIMESTAMP, PrimitiveTypeName.INT64);
        // This entry is never reached, because getParquetType sends BYTES and UUID to
        // handleBinaryType before this map is consulted.
        put(NativeTypeSpec.BYTES, PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY);
        put(NativeTypeSpec.UUID, PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY);
    }};

	/**
	 * A mapping from NativeTypeSpec to corresponding LogicalTypeAnnotation.
	 * This map is used to determine the Parquet LogicalTypeAnnotation based on the Ignite NativeTypeSpec.
	 * This is particularly useful for handling special types like dates, times, and timestamps.
	 */
    private static final Map<NativeTypeSpec, LogicalTypeAnnotation> logicalTypeMap = new HashMap<>() {{
        // Types absent from this map get a null annotation, which leaves the primitive column
        // unannotated.
        put(NativeTypeSpec.DATE, LogicalTypeAnnotation.dateType());
        put(NativeTypeSpec.TIME, LogicalTypeAnnotation.timeType(false, TimeUnit.MILLIS));
        put(NativeTypeSpec.DATETIME, LogicalTypeAnnotation.timestampType(false, TimeUnit.MILLIS));
        put(NativeTypeSpec.TIMESTAMP, LogicalTypeAnnotation.timestampType(true, TimeUnit.MILLIS));
        put(NativeTypeSpec.STRING, LogicalTypeAnnotation.stringType());
        put(NativeTypeSpec.UUID, LogicalTypeAnnotation.uuidType());
    }};

	/**
	 * Generates the Parquet type that correlates to the given Ignite column.
	 * This method is capable of handling complex scenarios such as decimal types.
	 * If a special case like Binary or UUID is encountered, the method delegates to the handleBinaryType method.
	 *
	 * @param column The Ignite column.
	 * @return The Parquet type for the given Ignite column.
	 */
	public static Type getParquetType(Column column) {
		// BYTES and UUID need a length setting, so they take a separate path before the general
		// mapping.
		if (BYTES == column.type().spec() || UUID == column.type().spec()) {
			return handleBinaryType(column);
		}
		Repetition repetition = column.nullable() ? OPTIONAL : REQUIRED;
		LogicalTypeAnnotation logicalType;
		if (DECIMAL == column.type().spec()) {
			// Precision is capped at 38 and scale at 20, so DECIMAL(50, 30) is written as
			// decimal(38, 20); wider values cannot fit without loss.
			int precision = min(38, ((DecimalNativeType) column.type()).precision());
			int scale = min(20, ((DecimalNativeType) column.type()).scale());
			// decimalType takes scale first and precision second, the reverse of the usual SQL
			// order.
			logicalType = LogicalTypeAnnotation.decimalType(scale, precision);
		} else {
			logicalType = logicalTypeMap.get(column.type().spec());
		}
		// Any type without an entry, DECIMAL included, falls back to BINARY.
		PrimitiveTypeName primitiveTypeName = primitiveTypeMap.getOrDefault(column.type().spec(), PrimitiveTypeName.BINARY);
		return Types.primitive(primitiveTypeName, repetition)
				.as(logicalType)
				.named(column.name());
	}

	/**
	 * Handles the special cases of Binary and UUID.
	 * For UUID, it treats it as FIXED_LEN_BYTE_ARRAY with a size of 16 bytes.
	 *
	 * @param column The Ignite column representing either binary or UUID data type.
	 * @return The Parquet type for the given binary or UUID data type column.
	 */
	private static Type handleBinaryType(Column column) {
		Repetition repetition = column.nullable() ? OPTIONAL : REQUIRED;
		boolean isUuid = column.type().spec() == UUID;
		// Plain BYTES gets no logical annotation, so its column holds raw bytes.
		LogicalTypeAnnotation logicalType = isUuid ? LogicalTypeAnnotation.uuidType() : null;
		PrimitiveTypeName primitiveType = isUuid ? PrimitiveTypeName.FIXED_LEN_BYTE_ARRAY : PrimitiveTypeName.BINARY;
		// A UUID is always 16 bytes; 0 is passed for BINARY, which has variable length.
		int typeLinkSize = isUuid ? 16 : 0;

		return Types.primitive(primitiveType, repetition)
				.length(typeLinkSize)
				.as(logicalType)
				.named(column.name());
	}
}
