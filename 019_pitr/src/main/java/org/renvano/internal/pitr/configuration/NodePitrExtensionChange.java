/*
 * Change type of the node configuration with the recovery subtree; changePitr takes a consumer or
 * returns the nested change.
 */
package org.renvano.internal.pitr.configuration;

import java.util.function.Consumer;
import org.apache.ignite.internal.configuration.NodeChange;

public interface NodePitrExtensionChange extends NodePitrExtensionView, NodeChange {
    NodePitrExtensionChange changePitr(Consumer<NodePitrChange> pitr);

    NodePitrChange changePitr();
}
