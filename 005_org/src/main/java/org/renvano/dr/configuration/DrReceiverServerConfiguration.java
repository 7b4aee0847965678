package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.network.configuration.SslConfiguration;

/** */
public interface DrReceiverServerConfiguration extends ConfigurationTree<DrReceiverServerView, DrReceiverServerChange> {
    /** */
    ConfigurationValue<Byte> dataCenterId();

    /** */
    ConfigurationValue<String> inboundHost();

    /** */
    ConfigurationValue<Integer> inboundPort();

    /** */
    ConfigurationValue<Integer> selectorCnt();

    /** */
    ConfigurationValue<Integer> workerThreads();

    /** */
    ConfigurationValue<Boolean> ignoreMissingTable();

    /** */
    ConfigurationValue<Long> writeTimeout();

    /** */
    ConfigurationValue<Integer> socketSendBufferSize();

    /** */
    ConfigurationValue<Integer> socketReceiveBufferSize();

    /** */
    ConfigurationValue<Long> tombstoneTtl();

    /** */
    ConfigurationValue<Boolean> tcpNodelay();

    /** */
    ConfigurationValue<Integer> idleTimeout();

    /** */
    public SslConfiguration ssl();

    /** */
    public ConfigurationValue<Boolean> drReceiverMetricsEnabled();

    /** */
    public ConfigurationValue<Integer> batchTxMaxEntries();

    /** */
    public ConfigurationValue<Long> batchTxTimeoutMillis();

    /** {@inheritDoc} */
    @Override
    DrReceiverServerConfiguration directProxy();
}
