/*
 * Mutable counterpart of the extended node view, letting callers edit the importExport group
 * either directly or through a consumer that receives its change object.
 */
package org.renvano.internal.sql.copy.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.configuration.NodeChange;

public interface NodeImportExportExtensionChange extends NodeImportExportExtensionView, NodeChange {
    ImportExportChange changeImportExport();
    NodeImportExportExtensionChange changeImportExport(Consumer<ImportExportChange> consumer);
}
