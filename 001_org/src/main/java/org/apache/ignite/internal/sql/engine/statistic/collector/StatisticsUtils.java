/*
 * Builds the per-column functions that the statistics collector runs on every row. Hash extractors
 * feed a HashCalculator for distinct counting; the collector calls createHashExtractors once per
 * column group while it builds its pipeline. Long extractors encode a value as a long, and value
 * renderers turn such longs back into display strings. The two must agree on the encoding: 0 or 1
 * for BOOLEAN, epoch days for DATE, nano of day for TIME, and epoch milliseconds in UTC for
 * DATETIME and TIMESTAMP. All type dispatch happens once, when a function is created, so the
 * returned lambdas only read and convert values.
 */
package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

import org.apache.calcite.avatica.util.ByteString;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.sql.engine.util.format.SqlDateTimeFormatter;
import org.apache.ignite.internal.sql.engine.util.format.SqlDateTimeFormatters;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.internal.type.TemporalNativeType;
import org.apache.ignite.internal.util.HashCalculator;
import org.apache.ignite.sql.ColumnType;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class providing functional interfaces for extracting and rendering column values.
 */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }
    
    /**
     * Functional interface for extracting encoded long values from {@link InternalTuple} rows for histogram accumulation.
     */
    @FunctionalInterface
    public interface LongExtractor {
        long extract(InternalTuple row);
    }

    /**
     * Functional interface for rendering values to human-readable strings.
     */
    @FunctionalInterface
    public interface ValueRenderer {
        String render(Object value);
    }

    /**
     * Functional interface for extracting hash values from {@link InternalTuple} rows for distinct value tracking.
     */
    @FunctionalInterface
    public interface HashExtractor {
        void extract(HashCalculator calculator, InternalTuple tuple);
    }

    /**
     * The null check is added only for nullable columns, so non-nullable columns skip the per-row
     * hasNullValue test.
     */
    private static HashExtractor createHashExtractor(Column column, int columnIndex) {
        HashExtractor hashExtractor = createHashExtractor0(column.type(), columnIndex);

        return column.nullable() ? nullAwareHashExtractor(hashExtractor, columnIndex) : hashExtractor;
    }
    
    /**
     * DECIMAL scale and temporal precision are read from the type once, here, and captured by the
     * lambda. An unsupported type spec fails with IllegalArgumentException while the pipeline is
     * being built, not later while rows are processed.
     */
    private static HashExtractor createHashExtractor0(NativeType nativeType, int columnIndex) {
        switch (nativeType.spec()) {
            case BOOLEAN:
                return (calc, tuple) -> calc.appendBoolean(tuple.booleanValue(columnIndex));
            case INT8:
                return (calc, tuple) -> calc.appendByte(tuple.byteValueBoxed(columnIndex));
            case INT16:
                return (calc, tuple) -> calc.appendShort(tuple.shortValueBoxed(columnIndex));
            case INT32:
                return (calc, tuple) -> calc.appendInt(tuple.intValueBoxed(columnIndex));
            case INT64:
                return (calc, tuple) -> calc.appendLong(tuple.longValueBoxed(columnIndex));
            case FLOAT:
                return (calc, tuple) -> calc.appendFloat(tuple.floatValueBoxed(columnIndex));
            case DOUBLE:
                return (calc, tuple) -> calc.appendDouble(tuple.doubleValueBoxed(columnIndex));
            case DECIMAL: {
                // The same scale is used to read the decimal and to hash it, so equal values of
                // this column always hash with the column's declared scale.
                int scale = ((DecimalNativeType) nativeType).scale();
                return (calc, tuple) -> calc.appendDecimal(tuple.decimalValue(columnIndex, scale), scale);
            }
            case UUID:
                return (calc, tuple) -> calc.appendUuid(tuple.uuidValue(columnIndex));
            case STRING:
                return (calc, tuple) -> calc.appendString(tuple.stringValue(columnIndex));
            case BYTE_ARRAY:
                return (calc, tuple) -> calc.appendBytes(tuple.bytesValue(columnIndex));
            case DATE:
                return (calc, tuple) -> calc.appendDate(tuple.dateValue(columnIndex));
            case TIME: {
                int precision = ((TemporalNativeType) nativeType).precision();
                return (calc, tuple) -> calc.appendTime(tuple.timeValue(columnIndex), precision);
            }
            case DATETIME: {
                int precision = ((TemporalNativeType) nativeType).precision();
                return (calc, tuple) -> calc.appendDateTime(tuple.dateTimeValue(columnIndex), precision);
            }
            case TIMESTAMP: {
                int precision = ((TemporalNativeType) nativeType).precision();
                return (calc, tuple) -> calc.appendTimestamp(tuple.timestampValue(columnIndex), precision);
            }
            default:
                throw new IllegalArgumentException("Unknown native type: " + nativeType);
        }
    }

    /**
     * Builds an array of hash extractors for the given column group.
     */
    public static HashExtractor[] createHashExtractors(ColumnGroup group, SchemaDescriptor schema) {
        // Extractor positions follow the order of the group's column indices. For example, the
        // group {2, 5} gives extractors[0] for column 2 and extractors[1] for column 5. Each
        // schema column is looked up by the same index that is later used to read the tuple.
        int[] columnIndices = group.columnIndices();
        HashExtractor[] extractors = new HashExtractor[columnIndices.length];

        for (int i = 0; i < columnIndices.length; i++) {
            int colIdx = columnIndices[i];
            Column column = schema.column(colIdx);

            extractors[i] = createHashExtractor(column, colIdx);
        }
        return extractors;
    }

    /**
     * Builds a {@link LongExtractor} for supported native types.
     *
     * @return a {@link LongExtractor} for the specified column type, or {@code null} if the type is not supported
     */
    @Nullable
    static LongExtractor createLongExtractor(NativeType nativeType, int columnIndex) {
        // A null result means the type has no long encoding; FLOAT, DOUBLE, DECIMAL, UUID, STRING
        // and BYTE_ARRAY all end up here through the default case.
        switch (nativeType.spec()) {
            case BOOLEAN:
                // Booleans become 1 or 0, which is exactly what the BOOLEAN renderer expects.
                return tuple -> tuple.booleanValue(columnIndex) ? 1L : 0L;
            case INT8:
                return tuple -> tuple.byteValue(columnIndex);
            case INT16:
                return tuple -> tuple.shortValue(columnIndex);
            case INT32:
                return tuple -> tuple.intValue(columnIndex);
            case INT64:
                return tuple -> tuple.longValue(columnIndex);

            // Temporal types are encoded as long values.
            case DATE:
                // Examples: the date 1970-01-02 encodes as 1, and the time 00:00:01 encodes as
                // 1000000000.
                return tuple -> tuple.dateValue(columnIndex).toEpochDay();
            case TIME:
                return tuple -> tuple.timeValue(columnIndex).toNanoOfDay();
            case DATETIME:
                // DATETIME has no zone, so it is treated as UTC. For example, 1970-01-01T00:00:01
                // encodes as 1000. toEpochMilli drops any fraction below a millisecond, for both
                // this type and TIMESTAMP.
                return tuple -> tuple.dateTimeValue(columnIndex).toInstant(ZoneOffset.UTC).toEpochMilli();
            case TIMESTAMP:
                return tuple -> tuple.timestampValue(columnIndex).toEpochMilli();

            default:
                return null;
        }
    }

    /**
     * Creates a value renderer for the given column type.
     */
    public static ValueRenderer createValueRenderer(ColumnType type, int precision) {
        // Each renderer decodes values in the long encoding described above. The precision
        // argument matters only for TIME, DATETIME and TIMESTAMP, where it sets how many fraction
        // digits are shown.
        switch (type) {
            case BOOLEAN:
                return value -> {
                    assert (long) value == 0 || (long) value == 1 : value;
                    return (long) value == 0 ? "false" : "true";
                };
            case INT8:
            case INT16:
            case INT32:
            case INT64:
            case UUID:
            case STRING:
                return Object::toString;
            case FLOAT:
            case DOUBLE:
            case DECIMAL:
                // These types cast the value to Double, so the caller must pass a Double and not a
                // Long.
                return value -> renderDouble((Double) value);
            case BYTE_ARRAY:
                return value -> new ByteString((byte[]) value).toString();
            case DATE:
                return value -> SqlDateTimeFormatters.DATE_FORMAT.formatDate(LocalDate.ofEpochDay((Long) value));
            case TIME: {
                // The formatter is built once per renderer rather than once per rendered value.
                SqlDateTimeFormatter formatter = SqlDateTimeFormatters.timeFormat(fractionDigits(precision));
                return value -> formatter.formatTime(LocalTime.ofNanoOfDay((Long) value));
            }
            case DATETIME:
            case TIMESTAMP: {
                SqlDateTimeFormatter timeFormatter = SqlDateTimeFormatters.timeFormat(fractionDigits(precision));
                return value -> {
                    // The epoch milliseconds are turned back into a UTC local date-time. The date
                    // part and the time part are then formatted separately and joined with a
                    // single space.
                    LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli((Long) value), ZoneOffset.UTC);
                    return SqlDateTimeFormatters.DATE_FORMAT.formatTimestamp(localDateTime, ZoneOffset.UTC)
                            + " "
                            + timeFormatter.formatTimestamp(localDateTime, ZoneOffset.UTC);
                };
            }
            default:
                throw new IllegalArgumentException("Column type does not support histograms: " + type);
        }
    }

    /**
     * Determines number of fraction digits for histogram display according to given precision.
     */
    private static int fractionDigits(int precision) {
        // Clamps precision to the range from 0 to MAX_FRACTION_DIGITS - 1. A negative precision
        // becomes 0, and anything at or above the upper bound is cut down to it.
        return Math.max(0, Math.min(precision, SqlDateTimeFormatters.MAX_FRACTION_DIGITS - 1));
    }

    private static String renderDouble(double value) {
        // NaN and the infinities cannot become a BigDecimal, since valueOf throws for them, so
        // they are printed as "NaN", "Infinity" or "-Infinity".
        if (!Double.isFinite(value)) {
            return String.valueOf(value);
        }
        // Trailing zeros are stripped and the result is shown without an exponent. For example,
        // 2.50 renders as "2.5", and 100.0 becomes 1E+2 after stripping, which toPlainString
        // prints as "100".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static HashExtractor nullAwareHashExtractor(HashExtractor hashExtractor, int colIdx) {
        return (calculator, tuple) -> {
            // A null value adds the calculator's null marker instead of reading the column, so the
            // wrapped type-specific extractor never sees a null.
            if (tuple.hasNullValue(colIdx)) {
                calculator.appendNull();
            } else {
                hashExtractor.extract(calculator, tuple);
            }
        };
    }
}
