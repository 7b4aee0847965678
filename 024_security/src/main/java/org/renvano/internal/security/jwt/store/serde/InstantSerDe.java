/*
 * Converts an Instant to and from a fixed byte form, reading the fields back in the order they
 * were written.
 */
package org.renvano.internal.security.jwt.store.serde;

import java.nio.ByteBuffer;
import java.time.Instant;

/**
 * Instant as 12 bytes: epoch seconds and nanos.
 */
public final class InstantSerDe {
    private InstantSerDe() {
    }

    public static byte[] serialize(Instant instant) {
        // ByteBuffer is big-endian by default: bytes 0-7 hold epoch seconds and bytes 8-11 hold
        // the nano adjustment.
        return ByteBuffer.allocate(12).putLong(instant.getEpochSecond()).putInt(instant.getNano()).array();
    }

    public static Instant deserialize(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // A shorter array throws BufferUnderflowException; extra trailing bytes are ignored.
        return Instant.ofEpochSecond(buffer.getLong(), buffer.getInt());
    }
}
