package org.renvano.internal.dr.metrics;

/**
 * MBean that provides access to receiver hub cache metrics.
 */
@MxBeanDescription("MBean that provides access to receiver hub cache metrics.")
public interface DrReceiverCacheMetricsMxBean {
    /**
     * Returns amount of batches received from remote sender hubs.
     */
    @MxBeanDescription("Amount of batches received from remote sender hubs.")
    int getBatchesReceived();

    /**
     * Returns amount of batches processed successfully.
     */
    @MxBeanDescription("Amount of batches processed successfully.")
    int getBatchesAcked();

    /**
     * Returns amount of cache entries received from remote sender hubs.
     */
    @MxBeanDescription("Amount of cache entries received from remote sender hubs.")
    long getEntriesReceived();

    /**
     * Returns amount of batches which produced errors during their processing.
     */
    @MxBeanDescription("Amount of batches which produced errors during their processing.")
    int getBatchesFailed();

    /**
     * Returns amount of cache entries processed successfully.
     */
    @MxBeanDescription("Amount of cache entries processed successfully.")
    long getEntriesAcked();

    /**
     * Returns total amount of bytes received from remote sender hubs.
     */
    @MxBeanDescription("Total amount of bytes received from remote sender hubs.")
    long getBytesReceived();

    /**
     * Returns capacity used in the message queue in bytes.
     */
    @MxBeanDescription("Message queue size in bytes.")
    long getMessageQueueSizeBytes();

    /**
     * Returns the length of the message queue.
     */
    @MxBeanDescription("Message queue length.")
    long getMessageQueueLength();
}
