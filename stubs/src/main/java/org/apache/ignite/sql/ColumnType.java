// Stand-in for the host platform's SQL column type.
package org.apache.ignite.sql;

public enum ColumnType {
    NULL(Void.class),
    BOOLEAN(Boolean.class),
    INT8(Byte.class),
    INT16(Short.class),
    INT32(Integer.class),
    INT64(Long.class),
    FLOAT(Float.class),
    DOUBLE(Double.class),
    DECIMAL(java.math.BigDecimal.class),
    DATE(java.time.LocalDate.class),
    TIME(java.time.LocalTime.class),
    DATETIME(java.time.LocalDateTime.class),
    TIMESTAMP(java.time.Instant.class),
    UUID(java.util.UUID.class),
    STRING(String.class),
    BYTE_ARRAY(byte[].class),
    STRUCT(org.apache.ignite.table.Tuple.class),
    PERIOD(java.time.Period.class),
    DURATION(java.time.Duration.class);

    private final Class<?> javaClass;

    ColumnType(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    /** The Java class of the type's values. */
    public Class<?> javaClass() {
        return javaClass;
    }

    public boolean precisionAllowed() {
        return this == DECIMAL || this == TIME || this == DATETIME || this == TIMESTAMP;
    }

    public boolean scaleAllowed() {
        return this == DECIMAL;
    }

    public boolean lengthAllowed() {
        return this == STRING || this == BYTE_ARRAY;
    }

    /** Whether the values of the type have a fixed size. */
    public boolean fixedLength() {
        return this != DECIMAL && this != STRING && this != BYTE_ARRAY && this != STRUCT;
    }

    /** The type of a Java value, or {@code null} for a value of no column type. */
    public static ColumnType fromObject(Object value) {
        for (ColumnType type : values()) {
            if (type.javaClass.isInstance(value) && type != NULL) {
                return type;
            }
        }
        return null;
    }
}
