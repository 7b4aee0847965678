package org.apache.ignite.internal.compute.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

/**
 * Configuration root that includes definition of compute configuration.
 */
public interface ComputeExtensionConfiguration extends NodeConfiguration {
    /**
     * Reuses the node root key through a raw cast, so this extension reads and writes the same
     * node configuration root rather than a separate root.
     */
    RootKey<ComputeExtensionConfiguration, NodeView, NodeChange> KEY = (RootKey<ComputeExtensionConfiguration, NodeView, NodeChange>) (RootKey) NodeConfiguration.KEY;

    /**
     * Returns the compute configuration.
     *
     * @return Compute configuration.
     */
    ComputeConfiguration compute();

    /**
     * Narrows the return type so that direct proxies keep the extension's compute() accessor.
     */
    @Override
    ComputeExtensionConfiguration directProxy();
}
