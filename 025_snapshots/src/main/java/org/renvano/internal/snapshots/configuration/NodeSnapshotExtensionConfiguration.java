/*
 * Typed node configuration root that exposes the snapshot subtree.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeConfiguration;

public interface NodeSnapshotExtensionConfiguration extends NodeConfiguration {
    /**
     * Reuses the node root key, retyped with the extension's view and change types.
     */
    @SuppressWarnings("unchecked")
    RootKey<NodeSnapshotExtensionConfiguration, NodeSnapshotExtensionView, NodeSnapshotExtensionChange> KEY = NodeConfiguration.KEY;

    NodeSnapshotConfiguration snapshot();

    @Override
    NodeSnapshotExtensionConfiguration directProxy();
}
