// Stand-in for the host platform's data output with var-ints and UUIDs.
package org.apache.ignite.internal.util.io;

import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public interface IgniteDataOutput extends DataOutput {
    /** Writes a non-negative-friendly variable-length long (7 bits a byte, value + 1 so that -1 takes one byte). */
    default void writeVarInt(long val) throws IOException {
        long v = val + 1;
        while ((v & ~0x7FL) != 0) {
            writeByte((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        writeByte((int) v);
    }

    default void writeUuid(UUID uuid) throws IOException {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
    }
}
