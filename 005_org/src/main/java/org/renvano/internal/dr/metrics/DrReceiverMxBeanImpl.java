/*
 * Collects running counts of DR receiver batches, entries and bytes from the listener callbacks,
 * and exposes them with the receiver's server settings through the MX bean getters. The
 * onReceived, onProcessed, onAcked and onError callbacks update separate atomic counters without
 * locks. Each getter reads one counter on its own, so a reader may see one counter updated by a
 * callback before another. The queue length and size rise in onReceived and fall in onProcessed,
 * so they track messages received but not yet processed.
 */
package org.renvano.internal.dr.metrics;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.renvano.dr.configuration.DrReceiverServerView;

public class DrReceiverMxBeanImpl implements DrReceiverMxBean, DrBatchEventListener {
    private final AtomicInteger totalBatchesReceived = new AtomicInteger();
    private final AtomicInteger totalBatchesAcked = new AtomicInteger();
    private final AtomicInteger totalBatchesFailed = new AtomicInteger();
    private final AtomicLong totalEntriesReceived = new AtomicLong();
    private final AtomicLong totalEntriesAcked = new AtomicLong();
    private final AtomicLong totalBytesReceived = new AtomicLong();
    private final AtomicLong totalMessageQueueSizeBytes = new AtomicLong();
    private final AtomicInteger totalMessageQueueLength = new AtomicInteger();
    private final DrReceiverServerView cfg;

    /**
     * Keeps the view itself, so the settings getters return whatever the view reports at each
     * call.
     */
    DrReceiverMxBeanImpl(DrReceiverServerView cfg) {
        this.cfg = cfg;
    }

    /** {@inheritDoc} */
    @Override
    public int getTotalBatchesReceived() {
        return totalBatchesReceived.get();
    }

    /** {@inheritDoc} */
    @Override
    public int getTotalBatchesAcked() {
        return totalBatchesAcked.get();
    }

    /** {@inheritDoc} */
    @Override
    public int getTotalBatchesFailed() {
        return totalBatchesFailed.get();
    }

    /** {@inheritDoc} */
    @Override
    public long getTotalEntriesReceived() {
        return totalEntriesReceived.get();
    }

    /** {@inheritDoc} */
    @Override
    public long getTotalEntriesAcked() {
        return totalEntriesAcked.get();
    }

    /** {@inheritDoc} */
    @Override
    public long getTotalBytesReceived() {
        return totalBytesReceived.get();
    }

    /** {@inheritDoc} */
    @Override
    public long getTotalMessageQueueLength() {
        // The queue length is kept as an int and widened to long here.
        return totalMessageQueueLength.get();
    }

    /** {@inheritDoc} */
    @Override
    public long getTotalMessageQueueSizeBytes() {
        return totalMessageQueueSizeBytes.get();
    }

    /** {@inheritDoc} */
    @Override
    public String getLocalInboundHost() {
        return cfg.inboundHost();
    }

    /** {@inheritDoc} */
    @Override
    public int getLocalInboundPort() {
        return cfg.inboundPort();
    }

    @Override
    public int getSelectorCount() {
        return cfg.selectorCnt();
    }

    @Override
    public int getWorkerThreads() {
        return cfg.workerThreads();
    }

    @Override
    public long getWriteTimeout() {
        return cfg.writeTimeout();
    }

    @Override
    public int getSocketSendBufferSize() {
        return cfg.socketSendBufferSize();
    }

    @Override
    public int getSocketReceiveBufferSize() {
        return cfg.socketReceiveBufferSize();
    }

    @Override
    public boolean isTcpNodelay() {
        return cfg.tcpNodelay();
    }

    @Override
    public int getIdleTimeout() {
        return cfg.idleTimeout();
    }

    @Override
    public long getTombstoneTtl() {
        return cfg.tombstoneTtl();
    }

    @Override
    public void onReceived(int entriesCnt, int bytesCnt) {
        // Each call counts one batch whatever entriesCnt is. For example, onReceived(10, 2048)
        // adds 1 batch, 10 entries and 2048 bytes, and adds one 2048-byte message to the queue
        // gauges.
        totalBatchesReceived.incrementAndGet();
        totalEntriesReceived.addAndGet(entriesCnt);
        totalBytesReceived.addAndGet(bytesCnt);
        totalMessageQueueLength.incrementAndGet();
        totalMessageQueueSizeBytes.addAndGet(bytesCnt);
    }

    @Override
    public void onProcessed(long messageSize) {
        // The queue size returns to its earlier value only when messageSize equals the bytesCnt
        // that onReceived added, such as 2048 after the call above.
        totalMessageQueueLength.decrementAndGet();
        totalMessageQueueSizeBytes.addAndGet(-messageSize);
    }

    @Override
    public void onAcked(int entriesCnt) {
        // Acks leave the queue gauges unchanged.
        totalBatchesAcked.incrementAndGet();
        totalEntriesAcked.addAndGet(entriesCnt);
    }

    @Override
    public void onError() {
        // Only the batch count moves, so a failed batch's entries stay in totalEntriesReceived and
        // are never added to totalEntriesAcked.
        totalBatchesFailed.incrementAndGet();
    }
}
