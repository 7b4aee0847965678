// Stand-in for the host platform's SQL engine helpers: reading a column value of a binary tuple.
package org.apache.ignite.internal.sql.engine.util;

import org.apache.ignite.internal.binarytuple.BinaryTupleReader;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.jetbrains.annotations.Nullable;

public final class Commons {
    private Commons() {
    }

    /** The value of the element as the Java type of the column type, or {@code null}. */
    public static @Nullable Object readValue(BinaryTupleReader tuple, NativeType type, int index) {
        if (tuple.hasNullValue(index)) {
            return null;
        }

        switch (type.spec()) {
            case BOOLEAN: return tuple.booleanValue(index);
            case INT8: return tuple.byteValue(index);
            case INT16: return tuple.shortValue(index);
            case INT32: return tuple.intValue(index);
            case INT64: return tuple.longValue(index);
            case FLOAT: return tuple.floatValue(index);
            case DOUBLE: return tuple.doubleValue(index);
            case DECIMAL: return tuple.decimalValue(index, ((DecimalNativeType) type).scale());
            case UUID: return tuple.uuidValue(index);
            case STRING: return tuple.stringValue(index);
            case BYTE_ARRAY: return tuple.bytesValue(index);
            case DATE: return tuple.dateValue(index);
            case TIME: return tuple.timeValue(index);
            case DATETIME: return tuple.dateTimeValue(index);
            case TIMESTAMP: return tuple.timestampValue(index);
            default: throw new IllegalArgumentException("Unsupported type " + type);
        }
    }
}
