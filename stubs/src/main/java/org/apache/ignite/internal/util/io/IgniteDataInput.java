// Stand-in for the host platform's data input with var-ints and UUIDs.
package org.apache.ignite.internal.util.io;

import java.io.DataInput;
import java.io.IOException;
import java.util.UUID;

public interface IgniteDataInput extends DataInput {
    default long readVarInt() throws IOException {
        long v = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v - 1;
    }

    default int readVarIntAsInt() throws IOException {
        return Math.toIntExact(readVarInt());
    }

    default UUID readUuid() throws IOException {
        return new UUID(readLong(), readLong());
    }
}
