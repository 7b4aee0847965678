package org.renvano.dr;

/** */
public final class DrReceiverDefaults {
    /** */
    private DrReceiverDefaults() {
    }

    /** Default DR port. */
    public static final int DFLT_LOCAL_PORT = 49_000;

    /** Default selector threads count. */
    public static final int DFLT_SELECTOR_THREAD_CNT = Math.min(4, Runtime.getRuntime().availableProcessors());

    /** Default worker threads count. */
    public static final int DFLT_WORKER_THREAD_CNT = Runtime.getRuntime().availableProcessors();

    /** Default tcpNoDelay property value. */
    public static final boolean DFLT_TCP_NODELAY = true;

    /** Default idle timeout. */
    public static final int DFLT_IDLE_TIMEOUT = 1000 * 60; // 1 min.

    /** Default DR protocol write operation timeout, milliseconds. */
    public static final long DFLT_WRITE_TIMEOUT = 1000L * 60; // 1 min.

    /** {@link org.renvano.dr.configuration.DrReceiverServerConfiguration#batchTxMaxEntries()} default value. */
    public static final int DFLT_MAX_TX_SIZE = 256;

    /** {@link org.renvano.dr.configuration.DrReceiverServerConfiguration#batchTxTimeoutMillis()} default value. */
    public static final long DFLT_BATCH_TX_TIMEOUT = 5000L;
}
