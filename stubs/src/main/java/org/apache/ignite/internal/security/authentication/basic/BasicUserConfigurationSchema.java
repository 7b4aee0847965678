// Stand-in for the host platform's basic user configuration schema.
package org.apache.ignite.internal.security.authentication.basic;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;

/** A user of the basic provider. */
@Config
public class BasicUserConfigurationSchema {
    @InjectedName
    public String username;

    @Value(hasDefault = true)
    public String displayName = "";

    @Secret
    @Value(hasDefault = true)
    public String password = "";

    @Value(hasDefault = true)
    public String passwordEncoding = "PLAIN";

    @Value(hasDefault = true)
    public String[] roles = {};
}
