package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorConfiguration;
import org.apache.ignite.internal.network.configuration.SslConfiguration;

/** */
public interface ClientConfiguration extends ConfigurationTree<ClientView, ClientChange> {
    /** */
    public static final RootKey<ClientConfiguration, ClientView, ClientChange> KEY = new RootKey<>(
        "clientConfig",
        ConfigurationType.LOCAL,
        org.renvano.dr.configuration.ClientConfigurationSchema.class,
        false
    );

    /** */
    public ConfigurationValue<Integer> port();

    /** */
    public ConfigurationValue<Integer> connectTimeout();

    /** */
    public ConfigurationValue<Boolean> metricsEnabled();

    /** */
    public ConfigurationValue<Long> heartbeatInterval();

    /** */
    public ConfigurationValue<Long> heartbeatTimeout();

    /** */
    public ConfigurationValue<Long> backgroundReconnectInterval();

    /** */
    SslConfiguration ssl();

    /** */
    public ConfigurationValue<String[]> addresses();

    /** */
    IgniteClientAuthenticatorConfiguration authenticator();

    /** {@inheritDoc} */
    @Override public ClientConfiguration directProxy();
}
