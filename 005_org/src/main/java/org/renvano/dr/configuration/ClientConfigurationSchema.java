/*
 * Local configuration root named clientConfig holding the client connection settings. Each @Value
 * field's initializer is its default, and the two @ConfigValue fields nest the SSL and
 * authenticator settings as subtrees.
 */
package org.renvano.dr.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationRoot;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorConfigurationSchema;
import org.apache.ignite.internal.network.configuration.SslConfigurationSchema;

/** Client configuration scheme of the root {@code clientConfig}. */
@ConfigurationRoot(rootName = "clientConfig", type = ConfigurationType.LOCAL)
public class ClientConfigurationSchema {
    /**
     * Default port 10800 applies when none is configured.
     */
    @Value(hasDefault = true)
    public final int port = 10800;

    @Value(hasDefault = true)
    public final int connectTimeout = 5000;

    @Value(hasDefault = true)
    public boolean metricsEnabled = false;

    @Value(hasDefault = true)
    public final long heartbeatInterval = 1000;

    @Value(hasDefault = true)
    public final long heartbeatTimeout = 5000;

    /**
     * Every interval and timeout here has a numeric default and no unit is stated, so keep new
     * values in the same unit as these.
     */
    @Value(hasDefault = true)
    public final long backgroundReconnectInterval = 30_000;

    @ConfigValue
    public SslConfigurationSchema ssl;

    /**
     * Defaults to an empty array, so no addresses exist until some are configured.
     */
    @Value(hasDefault = true)
    public String[] addresses = new String[] {};

    @ConfigValue
    public IgniteClientAuthenticatorConfigurationSchema authenticator;
}
