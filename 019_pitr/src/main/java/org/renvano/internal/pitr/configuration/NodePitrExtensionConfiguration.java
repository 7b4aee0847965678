/*
 * Node configuration extended with the recovery subtree, which pitr() returns.
 */
package org.renvano.internal.pitr.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeConfiguration;

public interface NodePitrExtensionConfiguration extends NodeConfiguration {
    /**
     * Reuses the node configuration root key, cast to the extended view and change types, hence
     * the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    RootKey<NodePitrExtensionConfiguration, NodePitrExtensionView, NodePitrExtensionChange> KEY = NodeConfiguration.KEY;

    NodePitrConfiguration pitr();

    @Override
    NodePitrExtensionConfiguration directProxy();
}
