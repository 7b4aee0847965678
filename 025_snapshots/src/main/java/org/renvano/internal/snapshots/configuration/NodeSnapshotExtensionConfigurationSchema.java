package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/** Adds the snapshot settings to the node configuration root, as {@code ignite.snapshot}. */
@ConfigurationExtension
public class NodeSnapshotExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public NodeSnapshotConfigurationSchema snapshot;
}
