// Stand-in for the host platform's hybrid logical clock timestamp.
package org.apache.ignite.internal.hlc;

import java.io.Serializable;

public final class HybridTimestamp implements Comparable<HybridTimestamp>, Serializable {
    private static final long serialVersionUID = 1L;

    public static final int LOGICAL_TIME_BITS_SIZE = 18;

    public static final HybridTimestamp MIN_VALUE = new HybridTimestamp(0L, 1);

    private final long time;

    public HybridTimestamp(long physical, int logical) {
        // No range check is made here, so a logical part of 2^18 or more runs into the physical
        // bits, where the platform class throws IllegalArgumentException for either part out of
        // range.
        this.time = (physical << LOGICAL_TIME_BITS_SIZE) | logical;
    }

    private HybridTimestamp(long time) {
        this.time = time;
    }

    public static HybridTimestamp hybridTimestamp(long time) {
        return new HybridTimestamp(time);
    }

    public static long physicalToLong(long physical) {
        return physical << LOGICAL_TIME_BITS_SIZE;
    }

    public void writeTo(org.apache.ignite.internal.util.io.IgniteDataOutput out) throws java.io.IOException {
        out.writeLong(time);
    }

    public static HybridTimestamp readFrom(org.apache.ignite.internal.util.io.IgniteDataInput in) throws java.io.IOException {
        return new HybridTimestamp(in.readLong());
    }

    public long getPhysical() {
        return time >>> LOGICAL_TIME_BITS_SIZE;
    }

    public int getLogical() {
        return (int) (time & ((1L << LOGICAL_TIME_BITS_SIZE) - 1));
    }

    public long longValue() {
        return time;
    }

    public HybridTimestamp addPhysicalTime(long millis) {
        return new HybridTimestamp(time + (millis << LOGICAL_TIME_BITS_SIZE));
    }

    public HybridTimestamp subtractPhysicalTime(long millis) {
        return new HybridTimestamp(time - (millis << LOGICAL_TIME_BITS_SIZE));
    }

    public static HybridTimestamp max(HybridTimestamp a, HybridTimestamp b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    public HybridTimestamp tick() {
        return new HybridTimestamp(time + 1);
    }

    @Override
    public int compareTo(HybridTimestamp other) {
        return Long.compare(time, other.time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HybridTimestamp && ((HybridTimestamp) o).time == time;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time);
    }

    @Override
    public String toString() {
        return "HybridTimestamp [physical=" + getPhysical() + ", logical=" + getLogical() + "]";
    }

    public static final HybridTimestamp MAX_VALUE = new HybridTimestamp(Long.MAX_VALUE >>> LOGICAL_TIME_BITS_SIZE, (1 << LOGICAL_TIME_BITS_SIZE) - 1);

    /** The long form of a timestamp, {@code 0} for {@code null}. */
    public static long hybridTimestampToLong(@org.jetbrains.annotations.Nullable HybridTimestamp timestamp) {
        return timestamp == null ? 0 : timestamp.longValue();
    }
}
