/*
 * Read view of the node configuration with the recovery subtree added.
 */
package org.renvano.internal.pitr.configuration;

import org.apache.ignite.internal.configuration.NodeView;

public interface NodePitrExtensionView extends NodeView {
    NodePitrView pitr();
}
