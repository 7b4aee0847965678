package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;

/** Adds the snapshot settings to the cluster configuration root, as {@code ignite.snapshot}. */
@ConfigurationExtension
public class ClusterSnapshotExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    public ClusterSnapshotConfigurationSchema snapshot;
}
