package org.renvano.dr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Range;
import org.apache.ignite.internal.network.configuration.SslConfigurationSchema;
import org.apache.ignite.internal.network.configuration.SslConfigurationValidator;
import org.renvano.dr.DrReceiverDefaults;

/** */
@Config
public class DrReceiverServerConfigurationSchema {
    /** Data center ID. */
    @Value(hasDefault = true)
    @Range(min = 1, max = 127)
    public byte dataCenterId = 1;

    /** Local inboundHost for inbound DR connections. */
    @Value(hasDefault = true)
    public String inboundHost = "";

    /** Local inboundPort for inbound DR connections. */
    @Range(min = 1024, max = 65535)
    @Value(hasDefault = true)
    public final int inboundPort = DrReceiverDefaults.DFLT_LOCAL_PORT;

    /** Selector threads count. */
    @Range(min = 1)
    @Value(hasDefault = true)
    public final int selectorCnt = DrReceiverDefaults.DFLT_SELECTOR_THREAD_CNT;

    /** Worker threads count. */
    @Range(min = 1)
    @Value(hasDefault = true)
    public final int workerThreads = DrReceiverDefaults.DFLT_WORKER_THREAD_CNT;

    /** Ignore missing table errors. */
    @Value(hasDefault = true)
    public final boolean ignoreMissingTable = true;

    /** Write timeout, milliseconds. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final long writeTimeout = DrReceiverDefaults.DFLT_WRITE_TIMEOUT;

    /** Send buffer size. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final int socketSendBufferSize = 0;

    /** Receive buffer size. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final int socketReceiveBufferSize = 0;

    /** Tombstone live time in milliseconds. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final long tombstoneTtl = 30 * 60 * 1000L; // 30 minutes.

    /** TCP no delay flag. */
    @Value(hasDefault = true)
    public final boolean tcpNodelay = DrReceiverDefaults.DFLT_TCP_NODELAY;

    /** DR connection idle timeout. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final int idleTimeout = DrReceiverDefaults.DFLT_IDLE_TIMEOUT;

    /** DR SSL configuration. */
    @ConfigValue
    @SslConfigurationValidator
    public SslConfigurationSchema ssl;

    /** DR metrics enabled flag. */
    @Value(hasDefault = true)
    public final boolean drReceiverMetricsEnabled = true;

    /** Max number of entries to be included in DR batch transaction. */
    @Range(min = 1)
    @Value(hasDefault = true)
    public final int batchTxMaxEntries = DrReceiverDefaults.DFLT_MAX_TX_SIZE;

    /** DR batch TX timeout, milliseconds. */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final long batchTxTimeoutMillis = DrReceiverDefaults.DFLT_BATCH_TX_TIMEOUT;
}
