// Stand-in for the host platform's kinds of column types, with whether their values have a fixed size.
package org.apache.ignite.internal.type;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public enum NativeTypeSpec {
    BOOLEAN(true),
    INT8(true),
    INT16(true),
    INT32(true),
    INT64(true),
    FLOAT(true),
    DOUBLE(true),
    DECIMAL(false),
    UUID(true),
    STRING(false),
    BYTES(false),
    DATE(true),
    TIME(true),
    DATETIME(true),
    TIMESTAMP(true);

    private final boolean fixedLength;

    NativeTypeSpec(boolean fixedLength) {
        this.fixedLength = fixedLength;
    }

    public boolean fixedLength() {
        return fixedLength;
    }

    /** The kind of a Java value, or {@code null} for a value of no column type. */
    public static @Nullable NativeTypeSpec fromObject(@Nullable Object value) {
        return value == null ? null : fromClass(value.getClass());
    }

    public static @Nullable NativeTypeSpec fromClass(Class<?> cls) {
        if (cls == Boolean.class) {
            return BOOLEAN;
        } else if (cls == Byte.class) {
            return INT8;
        } else if (cls == Short.class) {
            return INT16;
        } else if (cls == Integer.class) {
            return INT32;
        } else if (cls == Long.class) {
            return INT64;
        } else if (cls == Float.class) {
            return FLOAT;
        } else if (cls == Double.class) {
            return DOUBLE;
        } else if (cls == BigDecimal.class) {
            return DECIMAL;
        } else if (cls == java.util.UUID.class) {
            return UUID;
        } else if (cls == String.class) {
            return STRING;
        } else if (cls == byte[].class) {
            return BYTES;
        } else if (cls == LocalDate.class) {
            return DATE;
        } else if (cls == LocalTime.class) {
            return TIME;
        } else if (cls == LocalDateTime.class) {
            return DATETIME;
        } else if (cls == Instant.class) {
            return TIMESTAMP;
        }
        return null;
    }
}
