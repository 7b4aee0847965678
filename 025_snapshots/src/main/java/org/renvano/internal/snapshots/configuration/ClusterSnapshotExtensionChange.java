/*
 * Change side of the cluster root with the snapshot extension; the snapshot subtree is changed
 * through a consumer or through a returned change object.
 */
package org.renvano.internal.snapshots.configuration;

import java.util.function.Consumer;
import org.apache.ignite.internal.configuration.ClusterChange;

public interface ClusterSnapshotExtensionChange extends ClusterSnapshotExtensionView, ClusterChange {
    ClusterSnapshotExtensionChange changeSnapshot(Consumer<ClusterSnapshotChange> snapshot);

    ClusterSnapshotChange changeSnapshot();
}
