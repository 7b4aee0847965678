/*
 * Node root view that adds read access to the snapshot settings.
 */
package org.renvano.internal.snapshots.configuration;

import org.apache.ignite.internal.configuration.NodeView;

public interface NodeSnapshotExtensionView extends NodeView {
    NodeSnapshotView snapshot();
}
