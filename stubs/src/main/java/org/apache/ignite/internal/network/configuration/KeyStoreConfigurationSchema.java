// Stand-in for the host platform's key store configuration schema.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class KeyStoreConfigurationSchema {
    @Value(hasDefault = true)
    public final String type = "PKCS12";

    @Value(hasDefault = true)
    public final String path = "";

    @Value(hasDefault = true)
    public final String password = "";
}
