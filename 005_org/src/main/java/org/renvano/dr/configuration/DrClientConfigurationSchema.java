package org.renvano.dr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Range;
import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorConfigurationSchema;
import org.apache.ignite.internal.network.configuration.SslConfigurationSchema;
import org.apache.ignite.internal.network.configuration.SslConfigurationValidator;

/** DR client configuration scheme. */
@Config
public class DrClientConfigurationSchema {
    /**
     * GG thin client port.
     */
    @Range(min = 1024, max = 0xffff)
    @Value(hasDefault = true)
    public final int port = 10800;

    /**
     * GG thin client socket connection timeout.
     */
    @Range(min = 0)
    @Value(hasDefault = true)
    public final int connectTimeout = 5000;

    /** GG client periodic metrics report. */
    @Value(hasDefault = true)
    public boolean metricsEnabled = false;

    /** Heartbeat interval component, ms. */
    @Value(hasDefault = true)
    public final long heartbeatInterval = 1000;

    /** Heartbeat timeout component, ms. */
    @Value(hasDefault = true)
    public final long heartbeatTimeout = 5000;

    /** Background reconnect interval component, ms. */
    @Value(hasDefault = true)
    public final long backgroundReconnectInterval = 30_000;

    /** SSL configuration. */
    @ConfigValue
    @SslConfigurationValidator
    public SslConfigurationSchema ssl;

    /** Addresses of the receiver cluster node. */
    @Value(hasDefault = true)
    public String[] serverEndpoints = new String[] {};

    /** Client authenticator configuration. */
    @ConfigValue
    public IgniteClientAuthenticatorConfigurationSchema authenticator;
}
