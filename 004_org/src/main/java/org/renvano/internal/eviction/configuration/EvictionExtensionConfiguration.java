/*
 * Typed configuration tree for the node root, extended with an eviction subtree. The key is the
 * node configuration root key cast to this type, so the extension resolves under the same root as
 * node settings.
 */
package org.renvano.internal.eviction.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

/** Eviction extension configuration tree. */
public interface EvictionExtensionConfiguration extends NodeConfiguration {
    /** Configuration key. */
    RootKey<EvictionExtensionConfiguration, NodeView, NodeChange> KEY = (RootKey<EvictionExtensionConfiguration, NodeView, NodeChange>) (RootKey) NodeConfiguration.KEY;

    EvictionConfiguration eviction();

    @Override
    EvictionExtensionConfiguration directProxy();
}
