// Stand-in for the host platform's byte utilities.
package org.apache.ignite.internal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] stringToBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String stringFromBytes(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] longToBytes(long l) {
        return ByteBuffer.allocate(Long.BYTES).putLong(l).array();
    }

    /** Big-endian with the sign bit flipped, so that unsigned byte order is numeric order. */
    public static byte[] longToBytesKeepingOrder(long l) {
        return longToBytes(l ^ Long.MIN_VALUE);
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }

    public static long bytesToLong(byte[] bytes, int off) {
        return ByteBuffer.wrap(bytes, off, Long.BYTES).getLong();
    }

    public static byte[] intToBytes(int i) {
        return ByteBuffer.allocate(Integer.BYTES).putInt(i).array();
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] uuidToBytes(java.util.UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static java.util.UUID bytesToUuid(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        return new java.util.UUID(buf.getLong(), buf.getLong());
    }

    public static byte[] toBytes(Object obj) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(obj);
            out.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Could not serialize " + obj, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Could not deserialize", e);
        }
    }

    public static void putLongToBytes(long l, byte[] bytes, int off) {
        ByteBuffer.wrap(bytes, off, Long.BYTES).putLong(l);
    }

    public static int bytesToInt(byte[] bytes, int off) {
        return ByteBuffer.wrap(bytes, off, Integer.BYTES).getInt();
    }

    public static java.util.UUID bytesToUuid(byte[] bytes, int off) {
        ByteBuffer buf = ByteBuffer.wrap(bytes, off, 16);
        return new java.util.UUID(buf.getLong(), buf.getLong());
    }
}
