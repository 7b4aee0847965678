/*
 * Typed accessors for the import/export configuration node, one ConfigurationValue per field of
 * ImportExportConfigurationSchema; directProxy narrows its return type to this interface.
 */
package org.renvano.internal.sql.copy.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface ImportExportConfiguration extends ConfigurationTree<ImportExportView, ImportExportChange> {
    ConfigurationValue<Boolean> fileAccessEnabled();
    ConfigurationValue<String[]> importRoots();
    ConfigurationValue<String[]> allowedS3Buckets();
    ConfigurationValue<String[]> allowedS3Endpoints();
    ConfigurationValue<String[]> allowedIcebergClasses();
    ConfigurationValue<String[]> allowedCatalogUris();
    ConfigurationValue<Integer> maxGlobDepth();
    ConfigurationValue<Integer> maxGlobFiles();
    @Override
    ImportExportConfiguration directProxy();
}
