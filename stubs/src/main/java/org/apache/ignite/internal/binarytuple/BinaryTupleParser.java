// Stand-in for the host platform's binary tuple parser: the tuple's bytes and element count.
package org.apache.ignite.internal.binarytuple;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryTupleParser {
    public static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;

    protected final int numElements;

    protected final ByteBuffer buffer;

    public BinaryTupleParser(int numElements, ByteBuffer buffer) {
        this.numElements = numElements;
        this.buffer = buffer.order(ORDER);
    }

    public int elementCount() {
        return numElements;
    }

    public ByteBuffer byteBuffer() {
        return buffer.slice().order(ORDER);
    }
}
