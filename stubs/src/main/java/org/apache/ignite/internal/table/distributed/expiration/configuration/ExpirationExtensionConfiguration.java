// Stand-in for the host platform's cluster configuration with the expired-rows cleaner settings.
package org.apache.ignite.internal.table.distributed.expiration.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterChange;
import org.apache.ignite.internal.configuration.ClusterConfiguration;
import org.apache.ignite.internal.configuration.ClusterView;

/**
 * KEY reuses ClusterConfiguration.KEY through an unchecked cast, so both share one root key.
 */
public interface ExpirationExtensionConfiguration extends ClusterConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<ExpirationExtensionConfiguration, ClusterView, ClusterChange> KEY = ClusterConfiguration.KEY;

    ExpirationConfiguration expiration();
}
