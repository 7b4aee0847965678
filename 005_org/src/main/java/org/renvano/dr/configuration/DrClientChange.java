/*
 * Chaining setters for the DR client settings. Scalar values are replaced directly, while ssl and
 * authenticator are edited through callbacks that receive their nested change objects.
 */
package org.renvano.dr.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorChange;
import org.apache.ignite.internal.network.configuration.SslChange;

/** DR client configuration change. */
public interface DrClientChange extends DrClientView {
    DrClientChange changePort(int port);

    DrClientChange changeConnectTimeout(int connectTimeout);

    DrClientChange changeMetricsEnabled(boolean metricsEnabled);

    DrClientChange changeHeartbeatInterval(long heartbeatInterval);

    DrClientChange changeHeartbeatTimeout(long heartbeatTimeout);

    DrClientChange changeBackgroundReconnectInterval(long backgroundReconnectInterval);

    DrClientChange changeSsl(Consumer<SslChange> ssl);

    /**
     * Replaces the whole endpoint array at once, since no call here edits a single element.
     */
    DrClientChange changeServerEndpoints(String[] serverEndpoints);

    DrClientChange changeAuthenticator(Consumer<IgniteClientAuthenticatorChange> authenticator);
}
