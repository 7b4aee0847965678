package org.renvano.internal.snapshots.configuration;

/** View of the cluster snapshot settings. */
public interface ClusterSnapshotView {
    int snapshotTombstonesTtlMinutes();
}
