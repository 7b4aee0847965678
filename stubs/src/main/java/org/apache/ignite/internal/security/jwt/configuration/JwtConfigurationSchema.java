// Stand-in for the host platform's JWT configuration schema.
package org.apache.ignite.internal.security.jwt.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** Token lifetime and node key lifetime, in milliseconds. */
@Config
public class JwtConfigurationSchema {
    @Value(hasDefault = true)
    public long ttl = 3_600_000L;

    @Value(hasDefault = true)
    public long keyTtl = 86_400_000L;
}
