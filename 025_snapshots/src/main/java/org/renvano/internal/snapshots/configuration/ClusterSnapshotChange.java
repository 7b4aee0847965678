package org.renvano.internal.snapshots.configuration;

/** Change of the cluster snapshot settings. */
public interface ClusterSnapshotChange extends ClusterSnapshotView {
    ClusterSnapshotChange changeSnapshotTombstonesTtlMinutes(int val);
}
