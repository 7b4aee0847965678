// Stand-in for the host platform's node configuration with the replication settings.
package org.apache.ignite.internal.replicator.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

public interface ReplicationExtensionConfiguration extends NodeConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<ReplicationExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    ReplicationConfiguration replication();
}
