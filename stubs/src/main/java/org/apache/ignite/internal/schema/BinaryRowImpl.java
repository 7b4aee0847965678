// Stand-in for the host platform's binary row over a buffer.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;

public class BinaryRowImpl implements BinaryRow {
    private final int schemaVersion;
    private final ByteBuffer tuple;

    public BinaryRowImpl(int schemaVersion, ByteBuffer tuple) {
        this.schemaVersion = schemaVersion;
        this.tuple = tuple;
    }

    @Override
    public int schemaVersion() {
        return schemaVersion;
    }

    /**
     * duplicate() resets byte order to big-endian; the platform's row sets BinaryTuple.ORDER here.
     */
    @Override
    public ByteBuffer tupleSlice() {
        return tuple.duplicate();
    }

    @Override
    public int tupleSliceLength() {
        return tuple.remaining();
    }
}
