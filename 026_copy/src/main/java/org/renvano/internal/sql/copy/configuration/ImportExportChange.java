/*
 * Mutable form of ImportExportView: each change method sets one import and export setting and
 * returns an ImportExportChange, so several settings can be set in one chain of calls.
 */
package org.renvano.internal.sql.copy.configuration;

public interface ImportExportChange extends ImportExportView {
    ImportExportChange changeFileAccessEnabled(boolean fileAccessEnabled);

    ImportExportChange changeImportRoots(String[] importRoots);

    ImportExportChange changeAllowedS3Buckets(String[] allowedS3Buckets);

    ImportExportChange changeAllowedS3Endpoints(String[] allowedS3Endpoints);

    ImportExportChange changeAllowedIcebergClasses(String[] allowedIcebergClasses);

    ImportExportChange changeAllowedCatalogUris(String[] allowedCatalogUris);

    ImportExportChange changeMaxGlobDepth(int maxGlobDepth);

    ImportExportChange changeMaxGlobFiles(int maxGlobFiles);
}
