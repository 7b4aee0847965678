package org.apache.ignite.internal.compute.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.configuration.NodeChange;

/**
 * Change interface for configuration extension.
 */
public interface ComputeExtensionChange extends ComputeExtensionView, NodeChange {
    /**
     * Changes the compute configuration using the given consumer.
     */
    ComputeExtensionChange changeCompute(Consumer<ComputeChange> change);

    /**
     * Returns the compute configuration changer.
     *
     * @return Compute configuration changer.
     */
    ComputeChange changeCompute();
}
