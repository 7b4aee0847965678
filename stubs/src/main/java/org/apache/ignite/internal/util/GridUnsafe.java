// Stand-in for the host platform's Unsafe accessor (native byte order).
package org.apache.ignite.internal.util;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class GridUnsafe {
    private static final Unsafe UNSAFE;

    static {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");

            f.setAccessible(true);

            UNSAFE = (Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static final long BYTE_ARR_OFF = UNSAFE.arrayBaseOffset(byte[].class);

    private GridUnsafe() {
    }

    public static byte getByte(Object obj, long off) {
        return UNSAFE.getByte(obj, off);
    }

    public static short getShort(Object obj, long off) {
        return UNSAFE.getShort(obj, off);
    }

    public static int getInt(Object obj, long off) {
        return UNSAFE.getInt(obj, off);
    }

    public static long getLong(Object obj, long off) {
        return UNSAFE.getLong(obj, off);
    }

    public static float getFloat(Object obj, long off) {
        return UNSAFE.getFloat(obj, off);
    }

    public static double getDouble(Object obj, long off) {
        return UNSAFE.getDouble(obj, off);
    }

    public static char getChar(Object obj, long off) {
        return UNSAFE.getChar(obj, off);
    }
}
