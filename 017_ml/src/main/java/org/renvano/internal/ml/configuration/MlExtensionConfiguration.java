/*
 * Node configuration with the ML section added. KEY reuses the node root key under this
 * extension's type, so that the same root can be read with ml() available.
 */
package org.renvano.internal.ml.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

public interface MlExtensionConfiguration extends NodeConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<MlExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    MlConfiguration ml();

    @Override
    MlExtensionConfiguration directProxy();
}
