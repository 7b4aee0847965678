// Stand-in for the host platform's cluster configuration with the system settings.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.RootKey;

public interface SystemDistributedExtensionConfiguration extends ClusterConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<SystemDistributedExtensionConfiguration, ClusterView, ClusterChange> KEY = ClusterConfiguration.KEY;

    SystemDistributedConfiguration system();
}
