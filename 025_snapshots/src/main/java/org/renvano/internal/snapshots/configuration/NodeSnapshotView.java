package org.renvano.internal.snapshots.configuration;

/** View of the node snapshot settings. */
public interface NodeSnapshotView {
    int threadPoolSize();

    int snapshotChunkSizeBytes();

    int snapshotDiskBufferSizeBytes();

    int encryptionBuffersCapacityBytes();

    int diskBuffersCapacityBytes();
}
