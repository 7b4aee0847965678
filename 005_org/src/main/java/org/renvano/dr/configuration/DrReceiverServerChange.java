package org.renvano.dr.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.network.configuration.SslChange;

/** */
public interface DrReceiverServerChange extends DrReceiverServerView {
    /** */
    DrReceiverServerChange changeDataCenterId(byte dataCenterId);

    /** */
    DrReceiverServerChange changeInboundHost(String inboundHost);

    /** */
    DrReceiverServerChange changeInboundPort(int inboundPort);

    /** */
    DrReceiverServerChange changeSelectorCnt(int selectorCnt);

    /** */
    DrReceiverServerChange changeWorkerThreads(int workerThreads);

    /** */
    DrReceiverServerChange changeIgnoreMissingTable(boolean ignoreMissingTable);

    /** */
    DrReceiverServerChange changeWriteTimeout(long writeTimeout);

    /** */
    DrReceiverServerChange changeSocketSendBufferSize(int socketSendBufferSize);

    /** */
    DrReceiverServerChange changeSocketReceiveBufferSize(int socketReceiveBufferSize);

    /** */
    DrReceiverServerChange changeTombstoneTtl(long tombstoneTtl);

    /** */
    DrReceiverServerChange changeTcpNodelay(boolean tcpNodelay);

    /** */
    DrReceiverServerChange changeIdleTimeout(int idleTimeout);

    /** */
    SslChange changeSsl();

    /** */
    DrReceiverServerChange changeSsl(Consumer<SslChange> ssl);

    /** */
    DrReceiverServerChange changeDrReceiverMetricsEnabled(boolean drReceiverMetricsEnabled);

    /** */
    DrReceiverServerChange changeBatchTxMaxEntries(int batchTxMaxEntries);

    /** */
    DrReceiverServerChange changeBatchTxTimeoutMillis(long batchTxTimeoutMillis);
}
