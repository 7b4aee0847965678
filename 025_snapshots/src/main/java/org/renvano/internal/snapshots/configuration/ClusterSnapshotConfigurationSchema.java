/*
 * Cluster-wide snapshot settings schema with one defaulted value.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** Schema of the cluster snapshot settings. */
@Config
public class ClusterSnapshotConfigurationSchema {
    /**
     * 1440 minutes is 24 hours.
     */
    @Value(hasDefault = true)
    public int snapshotTombstonesTtlMinutes = 1440;
}
