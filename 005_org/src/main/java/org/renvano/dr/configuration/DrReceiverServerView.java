package org.renvano.dr.configuration;

import org.apache.ignite.internal.network.configuration.SslView;

/** */
public interface DrReceiverServerView {
    /** */
    public byte dataCenterId();

    /** */
    public String inboundHost();

    /** */
    public int inboundPort();

    /** */
    public int selectorCnt();

    /** */
    public int workerThreads();

    /** */
    public boolean ignoreMissingTable();

    /** */
    public long writeTimeout();

    /** */
    public int socketSendBufferSize();

    /** */
    public int socketReceiveBufferSize();

    /** */
    public long tombstoneTtl();

    /** */
    public boolean tcpNodelay();

    /** */
    public int idleTimeout();

    /** */
    public SslView ssl();

    /** */
    public boolean drReceiverMetricsEnabled();

    /** */
    public int batchTxMaxEntries();

    /** */
    public long batchTxTimeoutMillis();
}
