/*
 * Read-only node view that exposes a snapshot of the importExport group.
 */
package org.renvano.internal.sql.copy.configuration;

import org.apache.ignite.internal.configuration.NodeView;

public interface NodeImportExportExtensionView extends NodeView {
    ImportExportView importExport();
}
