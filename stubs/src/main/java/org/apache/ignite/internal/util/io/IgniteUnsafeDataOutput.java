// Stand-in for the host platform's growable little-endian data output.
package org.apache.ignite.internal.util.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class IgniteUnsafeDataOutput extends OutputStream implements DataOutput {
    private byte[] bytes;

    private int off;

    public IgniteUnsafeDataOutput(int size) {
        bytes = new byte[Math.max(size, 16)];
    }

    /**
     * Numbers go little-endian, unlike the high-byte-first order that java.io.DataOutput
     * specifies.
     */
    private ByteBuffer reserve(int len) {
        if (off + len > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, off + len));
        }

        ByteBuffer buf = ByteBuffer.wrap(bytes, off, len).order(ByteOrder.LITTLE_ENDIAN);

        off += len;

        return buf;
    }

    /** The buffer, written up to {@link #offset()}. */
    public byte[] internalArray() {
        return bytes;
    }

    public int offset() {
        return off;
    }

    /** A copy of the written bytes. */
    public byte[] array() {
        return Arrays.copyOf(bytes, off);
    }

    @Override public void write(int b) {
        reserve(1).put((byte) b);
    }

    @Override public void write(byte[] b, int from, int len) {
        reserve(len).put(b, from, len);
    }

    @Override public void writeBoolean(boolean v) {
        write(v ? 1 : 0);
    }

    @Override public void writeByte(int v) {
        write(v);
    }

    @Override public void writeShort(int v) {
        reserve(2).putShort((short) v);
    }

    @Override public void writeChar(int v) {
        reserve(2).putChar((char) v);
    }

    @Override public void writeInt(int v) {
        reserve(4).putInt(v);
    }

    @Override public void writeLong(long v) {
        reserve(8).putLong(v);
    }

    @Override public void writeFloat(float v) {
        reserve(4).putFloat(v);
    }

    @Override public void writeDouble(double v) {
        reserve(8).putDouble(v);
    }

    @Override public void writeBytes(String s) {
        for (int i = 0; i < s.length(); i++) {
            write(s.charAt(i));
        }
    }

    @Override public void writeChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    @Override public void writeUTF(String s) throws IOException {
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);

        // The length goes as a four-byte int and the text as standard UTF-8, where
        // DataOutput.writeUTF specifies a two-byte length and modified UTF-8.
        writeInt(utf.length);
        write(utf);
    }
}
