// Stand-in for the host platform's accessor of a transaction watermark's read timestamp.
package org.apache.ignite.table;

public final class ContinuousQueryTransactionWatermarkUtils {
    private ContinuousQueryTransactionWatermarkUtils() {
    }

    /** Hybrid read timestamp as a long, 0 for none. */
    public static long readTimestampLong(ContinuousQueryTransactionWatermark watermark) {
        return watermark.readTimestamp();
    }
}
