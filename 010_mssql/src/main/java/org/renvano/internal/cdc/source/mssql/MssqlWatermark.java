package org.renvano.internal.cdc.source.mssql;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * Stored position of a table: the last delivered LSN, and the capture instance it was read from when that is not the
 * table's default one. The bare 10-byte LSN stands for the default instance; otherwise the LSN is followed by the UTF-8
 * name of the capture instance.
 */
final class MssqlWatermark {
    private final Lsn lsn;

    private final @Nullable String captureInstance;

    private MssqlWatermark(Lsn lsn, @Nullable String captureInstance) {
        this.lsn = lsn;
        this.captureInstance = captureInstance;
    }

    /** Encodes the LSN read from the given capture instance. */
    static byte[] encode(String captureInstance, Lsn lsn) {
        byte[] name = captureInstance.getBytes(UTF_8);
        byte[] bytes = Arrays.copyOf(lsn.toBytes(), Lsn.LENGTH + name.length);

        System.arraycopy(name, 0, bytes, Lsn.LENGTH, name.length);

        return bytes;
    }

    /** Decodes a stored position; {@code null} for none (a {@code null} or empty array). */
    static @Nullable MssqlWatermark decode(byte @Nullable [] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        if (bytes.length < Lsn.LENGTH) {
            throw new IllegalArgumentException("Invalid MS SQL Server watermark of " + bytes.length + " bytes.");
        }

        String captureInstance = bytes.length == Lsn.LENGTH ? null : new String(bytes, Lsn.LENGTH, bytes.length - Lsn.LENGTH, UTF_8);

        return new MssqlWatermark(Lsn.of(Arrays.copyOf(bytes, Lsn.LENGTH)), captureInstance);
    }

    Lsn lsn() {
        return lsn;
    }

    /** Capture instance of the position, {@code null} for the table's default one. */
    @Nullable String captureInstance() {
        return captureInstance;
    }
}
