package org.renvano.dr.configuration;

import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorView;
import org.apache.ignite.internal.network.configuration.SslView;

/**
 * DR client configuration view.
 */
public interface DrClientView {
    /**
     * @return Client connector port.
     */
    int port();

    /**
     * @return Connection timeout.
     */
    int connectTimeout();

    /**
     * @return Whether client metrics are enabled.
     */
    boolean metricsEnabled();

    /**
     * @return Heartbeat interval component, ms.
     */
    long heartbeatInterval();

    /**
     * @return Heartbeat timeout component, ms.
     */
    long heartbeatTimeout();

    /**
     * @return Background reconnect interval component, ms.
     */
    long backgroundReconnectInterval();

    /**
     * @return SSL configuration.
     */
    SslView ssl();

    /**
     * @return Address of the receiver cluster node.
     */
    String[] serverEndpoints();

    /**
     * @return Client authenticator configuration.
     */
    IgniteClientAuthenticatorView authenticator();
}
