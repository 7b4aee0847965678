package org.apache.ignite.internal.continuousquery;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.table.ContinuousQueryPhysicalTimeWatermark;
import org.apache.ignite.table.ContinuousQueryTransactionWatermark;
import org.apache.ignite.table.ContinuousQueryTransactionWatermarkUtils;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryEventWatermark implements ContinuousQueryWatermark {
    private static final long serialVersionUID = -4277772354738071254L;

    /**
     * Paired with a timestamp, this row ID means no row at that timestamp has been delivered yet.
     */
    static final UUID LOWEST_ROW_ID = new UUID(0, 0);

    /** Per-partition row IDs that the continuous query delivered notifications up to. */
    private final UUID[] rowIds;

    /** Timestamps corresponding to each row in the {@link #rowIds} array. */
    private final long[] timestamps;

    ContinuousQueryEventWatermark(UUID[] rowIds, long[] timestamps) {
        assert rowIds != null : "rowIds == null";
        assert timestamps != null : "timestamps == null";
        assert rowIds.length == timestamps.length : "rowIds.length=" + rowIds.length + ", timestamps.length=" + timestamps.length;

        // The arrays are stored and returned without copying, so changes to them through rowIds()
        // or timestamps() change this watermark.
        this.rowIds = rowIds;
        this.timestamps = timestamps;
    }

    public UUID[] rowIds() {
        return rowIds;
    }

    public long[] timestamps() {
        return timestamps;
    }

    public static ContinuousQueryEventWatermark cqEventWatermark(UUID[] rowIds, long[] timestamp) {
        return new ContinuousQueryEventWatermark(rowIds, timestamp);
    }

    /**
     * Creates a watermark that marks a watermark that is "before" the start of the Events log
     * for the given {@link ContinuousQueryWatermark watermark}.
     */
    public static ContinuousQueryEventWatermark startOf(ContinuousQueryWatermark watermark, int partitions) {
        UUID[] rowIds = new UUID[partitions];
        Arrays.fill(rowIds, LOWEST_ROW_ID);

        long[] timestamps = new long[partitions];
        // Every partition starts at the same timestamp with the lowest row ID, so nothing after
        // that timestamp is skipped.
        Arrays.fill(timestamps, startTimestamp(watermark));

        return new ContinuousQueryEventWatermark(rowIds, timestamps);
    }

    /** Whether this event watermark is past the exclusive start of the given {@link ContinuousQueryWatermark watermark}. */
    public boolean isPastStartOf(ContinuousQueryWatermark start) {
        long startTimestamp = startTimestamp(start);

        for (int i = 0; i < rowIds.length; i++) {
            // The watermark is not past the start if any partition is still at or before the start
            // time with the lowest row ID. Null entries, for partitions not in the query, are
            // ignored.
            if (rowIds[i] != null && timestamps[i] <= startTimestamp && LOWEST_ROW_ID.equals(rowIds[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the starting timestamp for the events log (exclusive) for the given {@link ContinuousQueryWatermark watermark}.
     * If watermark is a physical time watermark or a transaction watermark without the "after" flag, the start timestamp is the watermark
     * timestamp itself. If watermark is a transaction watermark with the "after" flag, the start timestamp is the watermark timestamp
     * increased by 1.
     */
    static long startTimestamp(ContinuousQueryWatermark watermark) {
        if (watermark instanceof ContinuousQueryPhysicalTimeWatermark) {
            long epochMilli = ((ContinuousQueryPhysicalTimeWatermark) watermark).startTime().toEpochMilli();
            return HybridTimestamp.physicalToLong(epochMilli);
        } else if (watermark instanceof ContinuousQueryTransactionWatermark) {
            ContinuousQueryTransactionWatermark txWm = (ContinuousQueryTransactionWatermark) watermark;
            long readTs = ContinuousQueryTransactionWatermarkUtils.readTimestampLong(txWm);

            // A read timestamp of 0 is treated as absent.
            if (readTs == 0) {
                throw new IllegalStateException("Unexpected transaction watermark with null read timestamp: " + watermark);
            }

            // The "after" flag shifts the exclusive start past the transaction's own writes; for
            // example, read timestamp 100 gives 101.
            return txWm.isAfter() ? readTs + 1 : readTs;
        } else {
            throw new IllegalArgumentException("Unsupported watermark type: " + watermark.getClass());
        }
    }

    public static @Nullable ContinuousQueryEventWatermark fromBytes(byte @Nullable [] watermarkBytes) {
        if (watermarkBytes == null) {
            return null;
        }

        // Each partition takes 24 bytes: the UUID's most and least significant halves, then the
        // timestamp, all little-endian. For example, 3 partitions take 72 bytes.
        assert (watermarkBytes.length % 24) == 0 : "Invalid watermark bytes length: " + watermarkBytes.length;

        int count = watermarkBytes.length / 24;
        UUID[] rowIds = new UUID[count];
        long[] timestamps = new long[count];
        ByteBuffer buf = ByteBuffer.wrap(watermarkBytes).order(ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < count; i++) {
            rowIds[i] = new UUID(buf.getLong(), buf.getLong());
            timestamps[i] = buf.getLong();
        }

        return new ContinuousQueryEventWatermark(rowIds, timestamps);
    }

    public byte[] toBytes() {
        // Every row ID must be non-null to be encoded.
        ByteBuffer buf = ByteBuffer.allocate(rowIds.length * 24).order(ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < rowIds.length; i++) {
            buf.putLong(rowIds[i].getMostSignificantBits());
            buf.putLong(rowIds[i].getLeastSignificantBits());
            buf.putLong(timestamps[i]);
        }

        return buf.array();
    }
}
