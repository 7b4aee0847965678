/*
 * Setters for the node snapshot settings; each returns a NodeSnapshotChange, so calls can be
 * chained on one change.
 */
package org.renvano.internal.snapshots.configuration;

/** Change of the node snapshot settings. */
public interface NodeSnapshotChange extends NodeSnapshotView {
    NodeSnapshotChange changeThreadPoolSize(int val);

    NodeSnapshotChange changeSnapshotChunkSizeBytes(int val);

    NodeSnapshotChange changeSnapshotDiskBufferSizeBytes(int val);

    NodeSnapshotChange changeEncryptionBuffersCapacityBytes(int val);

    NodeSnapshotChange changeDiskBuffersCapacityBytes(int val);
}
