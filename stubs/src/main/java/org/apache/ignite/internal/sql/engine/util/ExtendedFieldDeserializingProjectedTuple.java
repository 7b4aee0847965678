// Stand-in for the host platform's projection of a tuple, extended by virtual columns after the projected ones.
package org.apache.ignite.internal.sql.engine.util;

import java.nio.ByteBuffer;
import java.util.List;
import org.apache.ignite.internal.binarytuple.BinaryTupleBuilder;
import org.apache.ignite.internal.binarytuple.BinaryTupleReader;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.BinaryTupleSchema;
import org.apache.ignite.internal.sql.engine.exec.VirtualColumn;

public class ExtendedFieldDeserializingProjectedTuple implements InternalTuple {
    private final InternalTuple base;

    private final int[] mapping;

    private final List<VirtualColumn> virtualColumns;

    /** The last {@code virtualColumns.size()} entries of the mapping are the virtual columns, in their order. */
    public ExtendedFieldDeserializingProjectedTuple(BinaryTupleSchema schema, InternalTuple base, int[] mapping,
            List<VirtualColumn> virtualColumns) {
        this.base = base;
        this.mapping = mapping;
        this.virtualColumns = virtualColumns;
    }

    @Override
    public int elementCount() {
        return mapping.length;
    }

    private int physicalCount() {
        return mapping.length - virtualColumns.size();
    }

    @Override
    public Object value(int index) {
        return index < physicalCount() ? base.value(mapping[index]) : virtualColumns.get(index - physicalCount()).value();
    }

    /** Projected elements keep their bytes; a virtual value is written as an int, a long or a string. */
    @Override
    public ByteBuffer byteBuffer() {
        BinaryTupleBuilder builder = new BinaryTupleBuilder(mapping.length);

        for (int i = 0; i < mapping.length; i++) {
            Object v = value(i);

            if (v == null) {
                builder.appendNull();
            } else if (i < physicalCount() && base instanceof BinaryTupleReader) {
                builder.appendElementBytes(((BinaryTupleReader) base).bytesValueAsBuffer(mapping[i]));
            } else if (v instanceof Integer) {
                builder.appendInt((Integer) v);
            } else if (v instanceof Long) {
                builder.appendLong((Long) v);
            } else {
                builder.appendString(v.toString());
            }
        }

        return builder.build();
    }
}
