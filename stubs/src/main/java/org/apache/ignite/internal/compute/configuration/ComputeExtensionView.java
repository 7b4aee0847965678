// Stand-in for the host platform's view of the node configuration with the compute settings.
package org.apache.ignite.internal.compute.configuration;

import org.apache.ignite.internal.configuration.NodeView;

public interface ComputeExtensionView extends NodeView {
    ComputeView compute();
}
