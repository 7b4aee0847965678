// Stand-in for the host platform's hash calculator of row values (a 64-bit hash over the appended values).
package org.apache.ignite.internal.util;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public class HashCalculator {
    private long hash = 17;

    private void append(long value) {
        hash = 0x9E3779B97F4A7C15L * (hash ^ value) + 31;
    }

    public void appendNull() {
        append(0x5bd1e995L);
    }

    public void appendBoolean(boolean v) {
        append(v ? 1 : 2);
    }

    public void appendByte(Byte v) {
        append(v);
    }

    public void appendShort(Short v) {
        append(v);
    }

    public void appendInt(Integer v) {
        append(v);
    }

    public void appendLong(Long v) {
        append(v);
    }

    public void appendFloat(Float v) {
        append(Float.floatToIntBits(v));
    }

    public void appendDouble(Double v) {
        append(Double.doubleToLongBits(v));
    }

    public void appendDecimal(BigDecimal v, int scale) {
        append(v.setScale(scale).hashCode());
    }

    public void appendUuid(UUID v) {
        append(v.getMostSignificantBits());
        append(v.getLeastSignificantBits());
    }

    public void appendString(String v) {
        append(v.hashCode());
        append(v.length());
    }

    public void appendBytes(byte[] v) {
        append(Arrays.hashCode(v));
        append(v.length);
    }

    public void appendDate(LocalDate v) {
        append(v.toEpochDay());
    }

    /**
     * Precision is ignored in this stub, unlike the platform, which truncates fractional seconds
     * to the column precision before hashing; the datetime and timestamp methods below ignore it
     * likewise.
     */
    public void appendTime(LocalTime v, int precision) {
        append(v.toNanoOfDay());
    }

    public void appendDateTime(LocalDateTime v, int precision) {
        append(Objects.hashCode(v));
    }

    public void appendTimestamp(Instant v, int precision) {
        append(v.getEpochSecond());
        append(v.getNano());
    }

    public long hash() {
        return hash;
    }
}
