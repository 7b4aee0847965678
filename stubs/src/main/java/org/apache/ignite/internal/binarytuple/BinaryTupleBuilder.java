// Stand-in for the host platform's binary tuple builder: an offset table of the elements' end offsets (a null is marked
// by a negative entry), then their values, little-endian.
package org.apache.ignite.internal.binarytuple;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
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

public class BinaryTupleBuilder {
    private final int numElements;

    private final int[] ends;

    private final ByteArrayOutputStream values = new ByteArrayOutputStream();

    private int count;

    public BinaryTupleBuilder(int numElements) {
        this.numElements = numElements;
        this.ends = new int[numElements];
    }

    /**
     * The size hint is ignored in this stub, and so is the exactness flag in the next constructor;
     * the real builder uses them to size its first buffer.
     */
    public BinaryTupleBuilder(int numElements, int estimatedSize) {
        this(numElements);
    }

    public BinaryTupleBuilder(int numElements, int estimatedSize, boolean exactEstimate) {
        this(numElements);
    }

    public int numElements() {
        return numElements;
    }

    public int elementIndex() {
        return count;
    }

    private BinaryTupleBuilder put(byte[] bytes) {
        values.writeBytes(bytes);
        ends[count++] = values.size();
        return this;
    }

    private static ByteBuffer buf(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public BinaryTupleBuilder appendNull() {
        ends[count++] = -values.size() - 1;
        return this;
    }

    public BinaryTupleBuilder appendElementBytes(ByteBuffer bytes) {
        byte[] arr = new byte[bytes.remaining()];
        bytes.duplicate().get(arr);
        return put(arr);
    }

    public BinaryTupleBuilder appendBoolean(boolean value) {
        return put(new byte[] {(byte) (value ? 1 : 0)});
    }

    public BinaryTupleBuilder appendBoolean(@Nullable Boolean value) {
        return value == null ? appendNull() : appendBoolean(value.booleanValue());
    }

    public BinaryTupleBuilder appendByte(byte value) {
        return put(new byte[] {value});
    }

    public BinaryTupleBuilder appendByte(@Nullable Byte value) {
        return value == null ? appendNull() : appendByte(value.byteValue());
    }

    public BinaryTupleBuilder appendShort(short value) {
        return put(buf(2).putShort(value).array());
    }

    public BinaryTupleBuilder appendShort(@Nullable Short value) {
        return value == null ? appendNull() : appendShort(value.shortValue());
    }

    public BinaryTupleBuilder appendInt(int value) {
        return put(buf(4).putInt(value).array());
    }

    public BinaryTupleBuilder appendInt(@Nullable Integer value) {
        return value == null ? appendNull() : appendInt(value.intValue());
    }

    /**
     * This stub always writes 8 bytes; the real builder writes a long in the fewest bytes that
     * hold it, so 5 takes one byte there.
     */
    public BinaryTupleBuilder appendLong(long value) {
        return put(buf(8).putLong(value).array());
    }

    public BinaryTupleBuilder appendLong(@Nullable Long value) {
        return value == null ? appendNull() : appendLong(value.longValue());
    }

    public BinaryTupleBuilder appendFloat(float value) {
        return put(buf(4).putFloat(value).array());
    }

    public BinaryTupleBuilder appendFloat(@Nullable Float value) {
        return value == null ? appendNull() : appendFloat(value.floatValue());
    }

    public BinaryTupleBuilder appendDouble(double value) {
        return put(buf(8).putDouble(value).array());
    }

    public BinaryTupleBuilder appendDouble(@Nullable Double value) {
        return value == null ? appendNull() : appendDouble(value.doubleValue());
    }

    public BinaryTupleBuilder appendStringNotNull(String value) {
        return put(value.getBytes(StandardCharsets.UTF_8));
    }

    public BinaryTupleBuilder appendString(@Nullable String value) {
        return value == null ? appendNull() : appendStringNotNull(value);
    }

    public BinaryTupleBuilder appendBytesNotNull(byte[] value) {
        return put(value.clone());
    }

    public BinaryTupleBuilder appendBytes(byte @Nullable [] value) {
        return value == null ? appendNull() : appendBytesNotNull(value);
    }

    public BinaryTupleBuilder appendUuidNotNull(UUID value) {
        return put(buf(16).putLong(value.getMostSignificantBits()).putLong(value.getLeastSignificantBits()).array());
    }

    public BinaryTupleBuilder appendDecimalNotNull(BigDecimal value, int scale) {
        BigDecimal scaled = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        byte[] unscaled = scaled.unscaledValue().toByteArray();
        return put(buf(2 + unscaled.length).putShort((short) scaled.scale()).put(unscaled).array());
    }

    /**
     * Here a date is an 8-byte epoch day; the real format packs year, month and day into 3 bytes.
     */
    public BinaryTupleBuilder appendDateNotNull(LocalDate value) {
        return put(buf(8).putLong(value.toEpochDay()).array());
    }

    public BinaryTupleBuilder appendTimeNotNull(LocalTime value) {
        return put(buf(8).putLong(value.toNanoOfDay()).array());
    }

    public BinaryTupleBuilder appendDateTimeNotNull(LocalDateTime value) {
        return put(buf(12).putLong(value.toEpochSecond(ZoneOffset.UTC)).putInt(value.getNano()).array());
    }

    public BinaryTupleBuilder appendDateTime(@Nullable LocalDateTime value) {
        return value == null ? appendNull() : appendDateTimeNotNull(value);
    }

    public BinaryTupleBuilder appendTimestampNotNull(Instant value) {
        return put(buf(12).putLong(value.getEpochSecond()).putInt(value.getNano()).array());
    }

    public BinaryTupleBuilder appendTimestamp(@Nullable Instant value) {
        return value == null ? appendNull() : appendTimestampNotNull(value);
    }

    /** The tuple: the elements not appended are nulls. */
    public ByteBuffer build() {
        byte[] vals = values.toByteArray();
        // The result starts straight at the 4-byte offset table, with none of the header byte or
        // null map of the real format, so this stub's bytes and the real reader's do not
        // interchange.
        ByteBuffer res = buf(4 * numElements + vals.length);

        for (int i = 0; i < numElements; i++) {
            res.putInt(i < count ? ends[i] : -vals.length - 1);
        }

        return res.put(vals).flip();
    }
}
