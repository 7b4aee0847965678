package org.renvano.internal.dr.metrics;

/**
 *  Data center replication batch events listener interface.
 */
public interface DrBatchEventListener {
    /**
     * Used when receiver metrics are disabled; every callback does nothing, so callers need no
     * null checks.
     */
    DrBatchEventListener NOOP_LISTENER = new DrBatchEventListener() {
        @Override public void onReceived(int entriesCnt, int bytesCnt) {}
        @Override public void onProcessed(long messageSize) {}
        @Override public void onAcked(int entriesCnt) {}
        @Override public void onError() {}
    };

    /**
     * Called when a new batch is received.
     *
     * @param entriesCnt Entries count.
     * @param bytesCnt Batch size in bytes.
     */
    void onReceived(int entriesCnt, int bytesCnt);

    /**
     * Called when message corresponding to batch is processed.
     *
     * @param messageSize Message size in bytes.
     */
    void onProcessed(long messageSize);

    /**
     * Called when batch is acknowledged.
     *
     * @param entriesCnt Entries count.
     */
    void onAcked(int entriesCnt);

    /**
     * Called on receiver batch processing error.
     */
    void onError();

    /** A batch fell back to another processing mode. */
    default void onBatchFallback() {
    }
}
