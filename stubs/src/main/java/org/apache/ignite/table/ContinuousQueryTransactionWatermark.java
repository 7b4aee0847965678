// Stand-in for the host platform's continuous query watermark at the read timestamp of a transaction.
package org.apache.ignite.table;

public class ContinuousQueryTransactionWatermark implements ContinuousQueryWatermark {
    private final long readTimestamp;

    private final boolean after;

    public ContinuousQueryTransactionWatermark(long readTimestamp, boolean after) {
        this.readTimestamp = readTimestamp;
        this.after = after;
    }

    long readTimestamp() {
        return readTimestamp;
    }

    /** Whether the query starts right after the transaction's read timestamp rather than at it. */
    public boolean isAfter() {
        return after;
    }
}
