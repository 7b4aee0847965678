// Stand-in for the host platform's prefix of an index key, used as a scan bound.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;

public class BinaryTuplePrefix extends BinaryTuple {
    public BinaryTuplePrefix(int elementCount, ByteBuffer buffer) {
        super(elementCount, buffer);
    }

    public static BinaryTuplePrefix fromBinaryTuple(BinaryTuple tuple) {
        return new BinaryTuplePrefix(tuple.elementCount(), tuple.byteBuffer());
    }
}
