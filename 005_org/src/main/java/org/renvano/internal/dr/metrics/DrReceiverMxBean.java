package org.renvano.internal.dr.metrics;

/**
 * MBean that provides access to receiver hub configuration and metrics.
 */
@MxBeanDescription("MBean that provides access to receiver hub configuration and metrics.")
public interface DrReceiverMxBean {
    /**
     * Same name that start() passes when registering the aggregated bean.
     */
    String NAME = "receiver";

    /**
     * Returns total amount of batches received from remote sender hubs.
     */
    @MxBeanDescription("Total amount of batches received from remote sender hubs.")
    int getTotalBatchesReceived();

    /**
     * Returns amount of batches processed successfully.
     */
    @MxBeanDescription("Total amount of batches processed successfully.")
    int getTotalBatchesAcked();

    /**
     * Returns amount of batches which produced errors during their processing.
     */
    @MxBeanDescription("Total amount of batches which produced errors during their processing.")
    int getTotalBatchesFailed();

    /**
     * Returns amount of cache entries received from remote sender hubs.
     */
    @MxBeanDescription("Total amount of cache entries received from remote sender hubs.")
    long getTotalEntriesReceived();

    /**
     * Returns amount of cache entries processed successfully.
     */
    @MxBeanDescription("Total amount of cache entries processed successfully.")
    long getTotalEntriesAcked();

    /**
     * Returns total amount of bytes received from remote sender hubs.
     */
    @MxBeanDescription("Total amount of bytes received from remote sender hubs.")
    long getTotalBytesReceived();

    /**
     * Returns total length of the message queue.
     */
    @MxBeanDescription("Total message queue length.")
    long getTotalMessageQueueLength();

    /**
     * Returns capacity used in the message queue in bytes.
     */
    @MxBeanDescription("Total message queue size in bytes.")
    long getTotalMessageQueueSizeBytes();

    /**
     *  Returns local host name receiver hub TCP server is bound to.
     */
    @MxBeanDescription("Local host name receiver hub TCP server is bound to.")
    String getLocalInboundHost();

    /**
     * Returns local port number of receiver hub TCP server.
     */
    @MxBeanDescription("Local port number of receiver hub TCP server.")
    int getLocalInboundPort();

    /**
     * Returns number of selector threads in receiver hub's TCP server.
     */
    @MxBeanDescription("Number of selector threads in receiver hub's TCP server.")
    int getSelectorCount();

    /**
     * Returns amount of server worker threads.
     */
    @MxBeanDescription("Amount of server worker threads.")
    int getWorkerThreads();

    /**
     * Returns write timeout for sender hub socket connection.
     */
    @MxBeanDescription("Write timeout for sender hub socket connection.")
    long getWriteTimeout();

    /**
     * Returns socket send buffer size in bytes.
     */
    @MxBeanDescription("Socket send buffer size in bytes.")
    int getSocketSendBufferSize();

    /**
     * Returns socket receive buffer size in bytes.
     */
    @MxBeanDescription("Socket receive buffer size in bytes.")
    int getSocketReceiveBufferSize();

    /**
     * Returns TCP_NODELAY flag value for server sockets.
     */
    @MxBeanDescription("TCP_NODELAY flag value for server sockets.")
    boolean isTcpNodelay();

    /**
     * Returns idle timeout for sender hub socket connection.
     */
    @MxBeanDescription("Idle timeout for sender hub socket connection.")
    int getIdleTimeout();

    /**
     * Returns tombstone expiration timeout.
     */
    @MxBeanDescription("Tombstone expiration timeout.")
    long getTombstoneTtl();
}
