/*
 * Node configuration with the importExport group attached; KEY reuses the node root key, retyped
 * so that lookups return this extended configuration, view and change.
 */
package org.renvano.internal.sql.copy.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeConfiguration;

public interface NodeImportExportExtensionConfiguration extends NodeConfiguration {
    RootKey<NodeImportExportExtensionConfiguration, NodeImportExportExtensionView, NodeImportExportExtensionChange> KEY = NodeConfiguration.KEY;

    ImportExportConfiguration importExport();

    @Override
    NodeImportExportExtensionConfiguration directProxy();
}
