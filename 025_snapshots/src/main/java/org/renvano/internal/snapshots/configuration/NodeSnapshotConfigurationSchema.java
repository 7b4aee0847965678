/*
 * Per-node snapshot settings, each with a default.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** Schema of the node snapshot settings. */
@Config
public class NodeSnapshotConfigurationSchema {
    @Value(hasDefault = true)
    public int threadPoolSize = Runtime.getRuntime().availableProcessors();

    /**
     * 1024 * 1024 bytes is 1 MiB; the disk buffer size has the same default.
     */
    @Value(hasDefault = true)
    public int snapshotChunkSizeBytes = 1024 * 1024;

    @Value(hasDefault = true)
    public int snapshotDiskBufferSizeBytes = 1024 * 1024;

    /**
     * 16 MiB each for the encryption buffer capacity and the disk buffer capacity.
     */
    @Value(hasDefault = true)
    public int encryptionBuffersCapacityBytes = 16 * 1024 * 1024;

    @Value(hasDefault = true)
    public int diskBuffersCapacityBytes = 16 * 1024 * 1024;
}
