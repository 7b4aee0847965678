/*
 * Records a binlog file name and offset, plus a flag saying whether an initial snapshot was still
 * running at that point. Both the public constructor and streaming() produce the streaming form.
 * encode and decode convert to and from a compact, versioned byte layout that can be stored and
 * read back on restart.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;

/** Immutable binary-log resume coordinates. */
final class MariaDbWatermark {
    private static final int VERSION = 1;

    private static final int STREAMING = 0;

    private static final int SNAPSHOT_IN_PROGRESS = 1;

    final String file;

    final long position;

    final boolean snapshotInProgress;

    MariaDbWatermark(String file, long position) {
        this(file, position, false);
    }

    /**
     * Offsets below 4 are rejected. Because decode catches this exception, bad stored bytes
     * surface as a start failure.
     */
    private MariaDbWatermark(String file, long position, boolean snapshotInProgress) {
        if (file == null || file.isEmpty() || position < 4) {
            throw new IllegalArgumentException("Invalid MariaDB binlog position: " + file + ":" + position);
        }
        this.file = file;
        this.position = position;
        this.snapshotInProgress = snapshotInProgress;
    }

    MariaDbWatermark snapshotInProgress() {
        return new MariaDbWatermark(file, position, true);
    }

    MariaDbWatermark streaming() {
        // Returns the same instance when it is already in streaming form.
        return snapshotInProgress ? new MariaDbWatermark(file, position) : this;
    }

    /**
     * The layout is a version byte, a phase byte, a two-byte length, the UTF-8 file name and an
     * eight-byte offset. For example, file binlog.000001 at offset 4 takes 1+1+2+13+8 = 25 bytes.
     */
    byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            byte[] fileBytes = file.getBytes(StandardCharsets.UTF_8);
            output.writeByte(VERSION);
            output.writeByte(snapshotInProgress ? SNAPSHOT_IN_PROGRESS : STREAMING);
            output.writeShort(fileBytes.length);
            output.write(fileBytes);
            output.writeLong(position);
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the fields in the same order encode writes them. Input that is too short raises an
     * EOFException, which, like constructor rejections, is rethrown as a start failure.
     */
    static MariaDbWatermark decode(byte[] bytes) {
        try {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
            int version = input.readUnsignedByte();
            if (version != VERSION) {
                throw new CdcSourceStartException("Unsupported MariaDB CDC watermark version: " + version);
            }
            int phase = input.readUnsignedByte();
            if (phase != STREAMING && phase != SNAPSHOT_IN_PROGRESS) {
                throw new CdcSourceStartException("Unsupported MariaDB CDC watermark phase: " + phase);
            }
            boolean snapshotInProgress = phase == SNAPSHOT_IN_PROGRESS;
            int length = input.readUnsignedShort();
            byte[] file = new byte[length];
            input.readFully(file);
            long position = input.readLong();
            // Extra bytes after the offset mean the layout does not match, so they are rejected
            // rather than ignored.
            if (input.available() != 0) {
                throw new CdcSourceStartException("MariaDB CDC watermark contains trailing data.");
            }
            return new MariaDbWatermark(new String(file, StandardCharsets.UTF_8), position, snapshotInProgress);
        } catch (IOException | IllegalArgumentException e) {
            throw new CdcSourceStartException("Invalid MariaDB CDC watermark.", e);
        }
    }
}
