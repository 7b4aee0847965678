// Stand-in for the host platform's node configuration with the storage settings.
package org.apache.ignite.internal.storage.configurations;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

public interface StorageExtensionConfiguration extends NodeConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<StorageExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    StorageConfiguration storage();
}
