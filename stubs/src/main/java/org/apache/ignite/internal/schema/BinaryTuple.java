// Stand-in for the host platform's binary tuple: only its byte order.
package org.apache.ignite.internal.schema;

import java.nio.ByteOrder;

public class BinaryTuple {
    /** Byte order of binary tuples. */
    public static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;
}
