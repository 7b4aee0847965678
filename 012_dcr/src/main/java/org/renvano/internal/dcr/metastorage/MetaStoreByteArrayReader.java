/*
 * Decodes metastorage values field by field with a ByteBuffer cursor, so callers must read in the
 * writer's order; each call advances past what it read, and reading past the end throws
 * BufferUnderflowException.
 */
package org.renvano.internal.dcr.metastorage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collector;
import java.util.stream.Stream;

import org.renvano.internal.dcr.ReplicationStatus;
import org.jetbrains.annotations.Nullable;

/** Reads the fields written by {@link MetaStoreByteArrayBuilder}. */
public class MetaStoreByteArrayReader {
    private final ByteBuffer buf;

    public MetaStoreByteArrayReader(byte[] arr) {
        buf = ByteBuffer.wrap(arr);
    }

    public int readInt() {
        return buf.getInt();
    }

    public long readLong() {
        return buf.getLong();
    }

    public byte[] readByteArray() {
        byte[] arr = new byte[buf.getInt()];
        buf.get(arr);
        return arr;
    }

    public String readString() {
        return new String(readByteArray(), StandardCharsets.UTF_8);
    }

    public @Nullable String readNullableString() {
        int len = buf.getInt();
        // Length -1 stands for null; length 0 yields an empty string.
        if (len < 0) {
            return null;
        }
        byte[] arr = new byte[len];
        buf.get(arr);
        return new String(arr, StandardCharsets.UTF_8);
    }

    public <R> R readCollection(Collector<String, ?, R> collector) {
        int size = buf.getInt();
        // Stream.generate is lazy, so limit makes exactly size reads; with size 0 no string is
        // read.
        return Stream.generate(this::readString).limit(size).collect(collector);
    }

    public @Nullable Map<String, ReplicationStatus> readNullableMap() {
        int size = buf.getInt();
        if (size < 0) {
            return null;
        }
        Map<String, ReplicationStatus> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // The key is read before the ordinal, matching the writer; the ordinal indexes the
            // current enum order.
            map.put(readString(), ReplicationStatus.values()[readInt()]);
        }
        return map;
    }

    /**
     * Lets a caller test for trailing fields.
     */
    public boolean hasNext() {
        return buf.hasRemaining();
    }
}
