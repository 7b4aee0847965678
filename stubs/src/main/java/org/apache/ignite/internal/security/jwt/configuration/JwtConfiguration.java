// Stand-in for the host platform's JWT configuration node.
package org.apache.ignite.internal.security.jwt.configuration;

import org.apache.ignite.configuration.ConfigurationValue;

/** Token lifetime and node key lifetime, in milliseconds. */
public interface JwtConfiguration {
    ConfigurationValue<Long> ttl();

    ConfigurationValue<Long> keyTtl();
}
