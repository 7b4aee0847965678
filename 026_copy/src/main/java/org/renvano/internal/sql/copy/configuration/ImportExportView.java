/*
 * Read-only import and export settings: the file access switch, import roots, S3 and catalog
 * allow-lists, and glob limits.
 */
package org.renvano.internal.sql.copy.configuration;

public interface ImportExportView {
    boolean fileAccessEnabled();

    String[] importRoots();

    String[] allowedS3Buckets();

    String[] allowedS3Endpoints();

    String[] allowedIcebergClasses();

    String[] allowedCatalogUris();

    int maxGlobDepth();

    int maxGlobFiles();
}
