// Stand-in for the host platform's node configuration with the SQL settings.
package org.apache.ignite.internal.sql.configuration.local;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

public interface SqlNodeExtensionConfiguration extends NodeConfiguration {
    @SuppressWarnings("unchecked")
    RootKey<SqlNodeExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    SqlNodeConfiguration sql();
}
