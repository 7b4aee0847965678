// Stand-in for the host platform's binary row.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;

public interface BinaryRow {
    int schemaVersion();

    ByteBuffer tupleSlice();

    int tupleSliceLength();
}
