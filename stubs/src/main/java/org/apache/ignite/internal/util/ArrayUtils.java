// Stand-in for the host platform's array helpers.
package org.apache.ignite.internal.util;

public final class ArrayUtils {
    public static final byte[] BYTE_EMPTY_ARRAY = new byte[0];

    private ArrayUtils() {
    }
}
