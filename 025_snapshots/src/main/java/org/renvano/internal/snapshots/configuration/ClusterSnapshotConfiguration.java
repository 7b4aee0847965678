package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/** Cluster-wide snapshot settings. */
public interface ClusterSnapshotConfiguration extends ConfigurationTree<ClusterSnapshotView, ClusterSnapshotChange> {
    /** How long tombstones are kept for incremental snapshots. */
    ConfigurationValue<Integer> snapshotTombstonesTtlMinutes();

    @Override
    ClusterSnapshotConfiguration directProxy();
}
