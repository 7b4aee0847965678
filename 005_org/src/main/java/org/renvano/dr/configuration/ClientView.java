/*
 * Read side of the clientConfig settings, with one accessor per schema field and matching types;
 * ssl and authenticator return nested views.
 */
package org.renvano.dr.configuration;

import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorView;
import org.apache.ignite.internal.network.configuration.SslView;

/** Client configuration view. */
public interface ClientView {
    int port();

    int connectTimeout();

    boolean metricsEnabled();

    long heartbeatInterval();

    long heartbeatTimeout();

    long backgroundReconnectInterval();

    SslView ssl();

    String[] addresses();

    IgniteClientAuthenticatorView authenticator();
}
