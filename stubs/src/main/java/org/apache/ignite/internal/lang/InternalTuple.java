// Stand-in for the host platform's internal tuple: a row whose elements are read by index (here as plain objects).
package org.apache.ignite.internal.lang;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.UUID;

/**
 * Unlike the platform's tuple, every getter here is a default that casts or converts the object
 * from value, so a getter of the wrong type throws ClassCastException, and a primitive getter on a
 * null element throws NullPointerException.
 */
public interface InternalTuple {
    int elementCount();

    /** The element as an object, {@code null} for a null. */
    Object value(int index);

    default boolean hasNullValue(int index) {
        return value(index) == null;
    }

    default boolean booleanValue(int index) {
        return (Boolean) value(index);
    }

    default byte byteValue(int index) {
        return ((Number) value(index)).byteValue();
    }

    default Byte byteValueBoxed(int index) {
        return value(index) == null ? null : byteValue(index);
    }

    default short shortValue(int index) {
        return ((Number) value(index)).shortValue();
    }

    default Short shortValueBoxed(int index) {
        return value(index) == null ? null : shortValue(index);
    }

    default int intValue(int index) {
        return ((Number) value(index)).intValue();
    }

    default Integer intValueBoxed(int index) {
        return value(index) == null ? null : intValue(index);
    }

    default long longValue(int index) {
        return ((Number) value(index)).longValue();
    }

    default Long longValueBoxed(int index) {
        return value(index) == null ? null : longValue(index);
    }

    default Float floatValueBoxed(int index) {
        return value(index) == null ? null : ((Number) value(index)).floatValue();
    }

    default Double doubleValueBoxed(int index) {
        return value(index) == null ? null : ((Number) value(index)).doubleValue();
    }

    default BigDecimal decimalValue(int index, int scale) {
        return value(index) == null ? null : ((BigDecimal) value(index)).setScale(scale, RoundingMode.HALF_UP);
    }

    default UUID uuidValue(int index) {
        return (UUID) value(index);
    }

    default String stringValue(int index) {
        return (String) value(index);
    }

    default byte[] bytesValue(int index) {
        return (byte[]) value(index);
    }

    default LocalDate dateValue(int index) {
        return (LocalDate) value(index);
    }

    default LocalTime timeValue(int index) {
        return (LocalTime) value(index);
    }

    default LocalDateTime dateTimeValue(int index) {
        return (LocalDateTime) value(index);
    }

    default Instant timestampValue(int index) {
        return (Instant) value(index);
    }

    /** The tuple in the binary tuple format; only binary tuples have it. */
    default ByteBuffer byteBuffer() {
        throw new UnsupportedOperationException("Not a binary tuple");
    }
}
