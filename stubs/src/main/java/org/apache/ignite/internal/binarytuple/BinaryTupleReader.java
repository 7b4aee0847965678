// Stand-in for the host platform's binary tuple reader over the stand-in builder's format.
package org.apache.ignite.internal.binarytuple;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public class BinaryTupleReader extends BinaryTupleParser {
    public BinaryTupleReader(int numElements, ByteBuffer buffer) {
        super(numElements, buffer);
    }

    public ByteBuffer valueBuffer() {
        return byteBuffer();
    }

    /**
     * Reads a 4-byte end offset as this stub's builder writes it; the real parser learns the entry
     * size from the tuple's header.
     */
    private int end(int index) {
        return buffer.getInt(buffer.position() + 4 * index);
    }

    private int start(int index) {
        if (index == 0) {
            return 0;
        }

        int prev = end(index - 1);

        return prev < 0 ? -prev - 1 : prev;
    }

    public boolean hasNullValue(int index) {
        return end(index) < 0;
    }

    /** The value bytes of an element, or {@code null} for a null. */
    public @Nullable ByteBuffer bytesValueAsBuffer(int index) {
        if (hasNullValue(index)) {
            return null;
        }

        int base = buffer.position() + 4 * numElements;

        return buffer.duplicate().position(base + start(index)).limit(base + end(index)).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte @Nullable [] bytesValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);

        if (b == null) {
            return null;
        }

        byte[] res = new byte[b.remaining()];
        b.get(res);
        return res;
    }

    public boolean booleanValue(int index) {
        return bytesValueAsBuffer(index).get() != 0;
    }

    public byte byteValue(int index) {
        return bytesValueAsBuffer(index).get();
    }

    public short shortValue(int index) {
        return bytesValueAsBuffer(index).getShort();
    }

    public int intValue(int index) {
        return bytesValueAsBuffer(index).getInt();
    }

    /**
     * Reads exactly 8 bytes; the real reader also takes a long stored in 1, 2 or 4 bytes, as the
     * real builder compresses it.
     */
    public long longValue(int index) {
        return bytesValueAsBuffer(index).getLong();
    }

    public float floatValue(int index) {
        return bytesValueAsBuffer(index).getFloat();
    }

    public double doubleValue(int index) {
        return bytesValueAsBuffer(index).getDouble();
    }

    public @Nullable String stringValue(int index) {
        byte[] b = bytesValue(index);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public @Nullable UUID uuidValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);
        return b == null ? null : new UUID(b.getLong(), b.getLong());
    }

    public @Nullable BigDecimal decimalValue(int index, int scale) {
        ByteBuffer b = bytesValueAsBuffer(index);

        if (b == null) {
            return null;
        }

        short valScale = b.getShort();
        byte[] unscaled = new byte[b.remaining()];
        b.get(unscaled);
        return new BigDecimal(new BigInteger(unscaled), valScale);
    }

    /**
     * Reads an 8-byte epoch day, not the real format's 3-byte packed date.
     */
    public @Nullable LocalDate dateValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);
        return b == null ? null : LocalDate.ofEpochDay(b.getLong());
    }

    public @Nullable LocalTime timeValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);
        return b == null ? null : LocalTime.ofNanoOfDay(b.getLong());
    }

    public @Nullable LocalDateTime dateTimeValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);
        return b == null ? null : LocalDateTime.ofEpochSecond(b.getLong(), b.getInt(), ZoneOffset.UTC);
    }

    public @Nullable Instant timestampValue(int index) {
        ByteBuffer b = bytesValueAsBuffer(index);
        return b == null ? null : Instant.ofEpochSecond(b.getLong(), b.getInt());
    }
}
