/*
 * Counts receiver-side batch events for one data center and cache, and exposes the counters
 * through the DrReceiverCacheMetricsMxBean getters. Each DrBatchEventListener callback updates its
 * own atomic counters first and then forwards the same event to the parent listener, which in
 * DrReceiverMetricsManager is the aggregated receiver bean. The counters are atomics, so callbacks
 * and MBean reads may run on different threads without locking.
 */
package org.renvano.internal.dr.metrics;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Receiver cache metrics MXBean implementation.
 */
public class DrReceiverCacheMetricsMxBeanImpl
        implements DrReceiverCacheMetricsMxBean, DrBatchEventListener {

    private final AtomicInteger batchesReceived = new AtomicInteger();
    private final AtomicInteger batchesAcked = new AtomicInteger();
    private final AtomicInteger batchesFailed = new AtomicInteger();

    private final AtomicLong entriesReceived = new AtomicLong();
    private final AtomicLong entriesAcked = new AtomicLong();
    private final AtomicLong bytesReceived = new AtomicLong();

    /**
     * Queue gauges: onReceived adds one message and bytesCnt, and onProcessed removes one message
     * and messageSize. For example, receiving a 100-byte batch and then processing a 100-byte
     * message brings both gauges back to zero, so they return to zero only when the processed
     * sizes match the received ones.
     */
    private final AtomicLong messageQueueSize = new AtomicLong();
    private final AtomicInteger messageQueueLength = new AtomicInteger();

    /**
     * Gets every event after the local counters are updated; it must not be null, as each callback
     * calls it without a check.
     */
    private final DrBatchEventListener parent;

    DrReceiverCacheMetricsMxBeanImpl(DrBatchEventListener parent) {
        this.parent = parent;
    }

    /** {@inheritDoc} */
    @Override public int getBatchesReceived() {
        return batchesReceived.get();
    }

    /** {@inheritDoc} */
    @Override public int getBatchesAcked() {
        return batchesAcked.get();
    }

    /** {@inheritDoc} */
    @Override public int getBatchesFailed() {
        return batchesFailed.get();
    }

    /** {@inheritDoc} */
    @Override public long getEntriesReceived() {
        return entriesReceived.get();
    }

    /** {@inheritDoc} */
    @Override public long getEntriesAcked() {
        return entriesAcked.get();
    }

    /** {@inheritDoc} */
    @Override public long getBytesReceived() {
        return bytesReceived.get();
    }

    /** {@inheritDoc} */
    @Override public long getMessageQueueSizeBytes() {
        return messageQueueSize.get();
    }

    /** {@inheritDoc} */
    @Override public long getMessageQueueLength() {
        return messageQueueLength.get();
    }

    @Override public void onReceived(int entriesCnt, int bytesCnt) {
        batchesReceived.incrementAndGet();
        entriesReceived.addAndGet(entriesCnt);
        bytesReceived.addAndGet(bytesCnt);

        messageQueueLength.incrementAndGet();
        messageQueueSize.addAndGet(bytesCnt);

        parent.onReceived(entriesCnt, bytesCnt);
    }

    @Override public void onProcessed(long messageSize) {
        messageQueueLength.decrementAndGet();
        messageQueueSize.addAndGet(-messageSize);

        parent.onProcessed(messageSize);
    }

    @Override public void onAcked(int entriesCnt) {
        batchesAcked.incrementAndGet();
        entriesAcked.addAndGet(entriesCnt);

        parent.onAcked(entriesCnt);
    }

    @Override public void onError() {
        batchesFailed.incrementAndGet();

        parent.onError();
    }
}
