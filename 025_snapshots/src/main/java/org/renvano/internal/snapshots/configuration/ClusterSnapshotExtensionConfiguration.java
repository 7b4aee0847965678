/*
 * Typed cluster configuration root that exposes the snapshot subtree.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterConfiguration;

public interface ClusterSnapshotExtensionConfiguration extends ClusterConfiguration {
    /**
     * Reuses the cluster root key, retyped with the extension's view and change types, so both
     * address the same root.
     */
    @SuppressWarnings("unchecked")
    RootKey<ClusterSnapshotExtensionConfiguration, ClusterSnapshotExtensionView, ClusterSnapshotExtensionChange> KEY = ClusterConfiguration.KEY;

    ClusterSnapshotConfiguration snapshot();

    @Override
    ClusterSnapshotExtensionConfiguration directProxy();
}
