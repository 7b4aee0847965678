/*
 * Change side of the node root with the snapshot extension; the snapshot subtree is changed
 * through a consumer or directly.
 */
package org.renvano.internal.snapshots.configuration;

import java.util.function.Consumer;
import org.apache.ignite.internal.configuration.NodeChange;

public interface NodeSnapshotExtensionChange extends NodeSnapshotExtensionView, NodeChange {
    NodeSnapshotExtensionChange changeSnapshot(Consumer<NodeSnapshotChange> snapshot);

    NodeSnapshotChange changeSnapshot();
}
