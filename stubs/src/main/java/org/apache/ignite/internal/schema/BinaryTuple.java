// Stand-in for the host platform's binary tuple: the elements of a row or key read from the stand-in builder's format.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.apache.ignite.internal.binarytuple.BinaryTupleReader;
import org.apache.ignite.internal.lang.InternalTuple;

public class BinaryTuple extends BinaryTupleReader implements InternalTuple {
    public static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;

    public BinaryTuple(int elementCount, ByteBuffer buffer) {
        super(elementCount, buffer);
    }

    /** The element's bytes (the tuple carries no element types), {@code null} for a null. */
    @Override
    public Object value(int index) {
        return bytesValue(index);
    }
}
