package org.renvano.internal.dcr.metastorage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.renvano.internal.dcr.ReplicationStatus;
import org.jetbrains.annotations.Nullable;

/** Writes the fields of a metastorage value; {@link MetaStoreByteArrayReader} reads them back in the same order. */
public class MetaStoreByteArrayBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private final DataOutputStream out = new DataOutputStream(bytes);

    public MetaStoreByteArrayBuilder appendInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public MetaStoreByteArrayBuilder appendLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Length, then the bytes. */
    public MetaStoreByteArrayBuilder appendByteArray(byte[] value) {
        appendInt(value.length);
        bytes.write(value, 0, value.length);
        return this;
    }

    public MetaStoreByteArrayBuilder appendString(String value) {
        return appendByteArray(value.getBytes(StandardCharsets.UTF_8));
    }

    /** A null string is written as length -1. */
    public MetaStoreByteArrayBuilder appendNullableString(@Nullable String value) {
        return value == null ? appendInt(-1) : appendString(value);
    }

    /** Size, then the strings; a null collection is written as empty. */
    public MetaStoreByteArrayBuilder appendCollection(@Nullable Collection<String> values) {
        if (values == null) {
            return appendInt(0);
        }
        appendInt(values.size());
        values.forEach(this::appendString);
        return this;
    }

    /** Size (-1 for null), then each name and status ordinal. */
    public MetaStoreByteArrayBuilder appendNullableMap(@Nullable Map<String, ReplicationStatus> map) {
        if (map == null) {
            return appendInt(-1);
        }
        appendInt(map.size());
        map.forEach((k, v) -> appendString(k).appendInt(v.ordinal()));
        return this;
    }

    public byte[] build() {
        return bytes.toByteArray();
    }
}
