/*
 * Cluster root view that adds read access to the snapshot settings.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.internal.configuration.ClusterView;

public interface ClusterSnapshotExtensionView extends ClusterView {
    ClusterSnapshotView snapshot();
}
