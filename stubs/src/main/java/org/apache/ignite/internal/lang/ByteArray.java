// Stand-in for the host platform's byte-array key of the metastorage.
package org.apache.ignite.internal.lang;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteArray implements Comparable<ByteArray> {
    private final byte[] arr;

    public ByteArray(byte[] arr) {
        this.arr = arr;
    }

    public ByteArray(String s) {
        this(s.getBytes(StandardCharsets.UTF_8));
    }

    public static ByteArray fromString(String s) {
        return new ByteArray(s);
    }

    public byte[] bytes() {
        return arr;
    }

    public boolean startsWith(ByteArray prefix) {
        byte[] p = prefix.arr;
        return arr.length >= p.length && Arrays.equals(arr, 0, p.length, p, 0, p.length);
    }

    @Override
    public int compareTo(ByteArray other) {
        return Arrays.compareUnsigned(arr, other.arr);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArray && Arrays.equals(arr, ((ByteArray) o).arr);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arr);
    }

    @Override
    public String toString() {
        return new String(arr, StandardCharsets.UTF_8);
    }
}
