// Stand-in for the host platform's SSL configuration schema.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class SslConfigurationSchema {
    @Value(hasDefault = true)
    public final boolean enabled = false;

    /** Comma-separated cipher suites, empty for the defaults. */
    @Value(hasDefault = true)
    public String ciphers = "";

    @ConfigValue
    public KeyStoreConfigurationSchema keyStore;

    @ConfigValue
    public KeyStoreConfigurationSchema trustStore;
}
