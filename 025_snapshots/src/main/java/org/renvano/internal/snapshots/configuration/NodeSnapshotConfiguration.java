/*
 * Declares a configuration tree of five integer values that are read through NodeSnapshotView and
 * changed through NodeSnapshotChange, and narrows directProxy so it returns this same interface
 * type.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Node configuration for Snapshot Manager.
 */
public interface NodeSnapshotConfiguration extends ConfigurationTree<NodeSnapshotView, NodeSnapshotChange> {
    ConfigurationValue<Integer> threadPoolSize();

    ConfigurationValue<Integer> snapshotChunkSizeBytes();

    ConfigurationValue<Integer> snapshotDiskBufferSizeBytes();

    ConfigurationValue<Integer> encryptionBuffersCapacityBytes();

    ConfigurationValue<Integer> diskBuffersCapacityBytes();

    @Override
    NodeSnapshotConfiguration directProxy();
}
