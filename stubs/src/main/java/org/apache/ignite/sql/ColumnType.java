// Stand-in for the host platform's SQL column type.
package org.apache.ignite.sql;

public enum ColumnType {
    NULL,
    BOOLEAN,
    INT8,
    INT16,
    INT32,
    INT64,
    FLOAT,
    DOUBLE,
    DECIMAL,
    DATE,
    TIME,
    DATETIME,
    TIMESTAMP,
    UUID,
    STRING,
    BYTE_ARRAY,
    PERIOD,
    DURATION;

    public boolean precisionAllowed() {
        return this == DECIMAL || this == TIME || this == DATETIME || this == TIMESTAMP;
    }

    public boolean scaleAllowed() {
        return this == DECIMAL;
    }

    public boolean lengthAllowed() {
        return this == STRING || this == BYTE_ARRAY;
    }
}
