/*
 * Change side of the eviction node extension: lets callers update the eviction subtree, either
 * through a callback or through the returned change object.
 */
package org.renvano.internal.eviction.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.configuration.NodeChange;

/**
 * Change class for {@link org.renvano.internal.eviction.configuration.EvictionExtensionConfigurationSchema}.
 */
public interface EvictionExtensionChange extends EvictionExtensionView, NodeChange {

    EvictionExtensionChange changeEviction(Consumer<EvictionChange> update);

    EvictionChange changeEviction();
}
