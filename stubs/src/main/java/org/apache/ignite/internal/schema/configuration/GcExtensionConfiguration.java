// Stand-in for the host platform's cluster configuration with the garbage collection settings.
package org.apache.ignite.internal.schema.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterChange;
import org.apache.ignite.internal.configuration.ClusterConfiguration;
import org.apache.ignite.internal.configuration.ClusterView;

public interface GcExtensionConfiguration extends ClusterConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<GcExtensionConfiguration, ClusterView, ClusterChange> KEY = ClusterConfiguration.KEY;

    GcConfiguration gc();
}
