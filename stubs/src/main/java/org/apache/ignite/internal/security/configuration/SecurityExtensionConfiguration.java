// Stand-in for the host platform's cluster configuration root with the security extension.
package org.apache.ignite.internal.security.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterConfiguration;

/** The cluster root with {@code security}. */
public interface SecurityExtensionConfiguration extends ClusterConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<SecurityExtensionConfiguration, ?, ?> KEY = ClusterConfiguration.KEY;

    SecurityConfiguration security();
}
