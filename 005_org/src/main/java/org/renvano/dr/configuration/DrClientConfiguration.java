/*
 * Configuration tree for the DR client, pairing DrClientView with DrClientChange. Each scalar
 * setting is a ConfigurationValue node that can be read or changed on its own, while ssl and
 * authenticator are nested trees.
 */
package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorConfiguration;
import org.apache.ignite.internal.network.configuration.SslConfiguration;

/** DR client configuration. */
public interface DrClientConfiguration extends ConfigurationTree<DrClientView, DrClientChange> {
    ConfigurationValue<Integer> port();

    ConfigurationValue<Integer> connectTimeout();

    ConfigurationValue<Boolean> metricsEnabled();

    ConfigurationValue<Long> heartbeatInterval();

    ConfigurationValue<Long> heartbeatTimeout();

    ConfigurationValue<Long> backgroundReconnectInterval();

    SslConfiguration ssl();

    /**
     * The endpoint list is a single array value, so an update replaces it whole.
     */
    ConfigurationValue<String[]> serverEndpoints();

    IgniteClientAuthenticatorConfiguration authenticator();

    /** {@inheritDoc} */
    @Override
    DrClientConfiguration directProxy();
}
