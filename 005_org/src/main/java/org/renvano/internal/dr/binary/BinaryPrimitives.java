package org.renvano.internal.dr.binary;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.util.GridUnsafe;

/**
 * Primitives reader.
 */
public final class BinaryPrimitives {
    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static Object readBoolean(byte[] arr, int off) {
        return readByte(arr, off) == (byte)1;
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static byte readByte(byte[] arr, int off) {
        checkBounds(arr, off, 1);
        return GridUnsafe.getByte(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static short readShort(byte[] arr, int off) {
        checkBounds(arr, off, 2);
        return GridUnsafe.getShort(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static int readInt(byte[] arr, int off) {
        checkBounds(arr, off, 4);
        return GridUnsafe.getInt(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static long readLong(byte[] arr, int off) {
        checkBounds(arr, off, 8);
        return GridUnsafe.getLong(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static Object readFloat(byte[] arr, int off) {
        checkBounds(arr, off, 4);
        return GridUnsafe.getFloat(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static Object readDouble(byte[] arr, int off) {
        checkBounds(arr, off, 8);
        return GridUnsafe.getDouble(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    /**
     * @param arr Array.
     * @param off Offset.
     * @return Value.
     */
    public static Object readChar(byte[] arr, int off) {
        checkBounds(arr, off, 2);
        return GridUnsafe.getChar(arr, GridUnsafe.BYTE_ARR_OFF + off);
    }

    private static void checkBounds(byte[] arr, int off, int len) {
        if (off < 0 || off > arr.length - len) {
            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Read out of array bounds: off={}, len={}, arrLen={}", off, len, arr.length));
        }
    }

    public static byte[] readByteArray(byte[] arr, int off, int len) {
        byte[] arr0 = new byte[len];
        System.arraycopy(arr, off, arr0, 0, len);
        return arr0;
    }

    private BinaryPrimitives() {}
}
