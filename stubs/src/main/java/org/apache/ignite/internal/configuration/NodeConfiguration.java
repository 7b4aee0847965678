// Stand-in for the host platform's node-local configuration root.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** The node-local root "ignite". */
public interface NodeConfiguration extends ConfigurationTree<NodeView, NodeChange> {
    /** Raw, as the extensions of this root take it as their own key. */
    @SuppressWarnings("rawtypes")
    RootKey KEY = new RootKey<NodeConfiguration, NodeView, NodeChange>("ignite", ConfigurationType.LOCAL, NodeConfigurationSchema.class, false);

    @Override
    NodeConfiguration directProxy();
}
