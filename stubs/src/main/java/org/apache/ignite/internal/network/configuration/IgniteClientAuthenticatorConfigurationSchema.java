// Stand-in for the host platform's client authenticator configuration schema.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class IgniteClientAuthenticatorConfigurationSchema {
    /** Authentication type, empty for none. */
    @Value(hasDefault = true)
    public String type = "";

    @Value(hasDefault = true)
    public String identity = "";

    @Value(hasDefault = true)
    public String secret = "";
}
