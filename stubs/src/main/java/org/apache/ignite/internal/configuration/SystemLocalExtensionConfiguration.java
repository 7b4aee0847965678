// Stand-in for the host platform's node configuration with the system settings.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.RootKey;

public interface SystemLocalExtensionConfiguration extends NodeConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<SystemLocalExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    SystemLocalConfiguration system();
}
