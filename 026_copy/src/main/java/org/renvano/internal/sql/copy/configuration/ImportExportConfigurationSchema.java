/*
 * Declares the importExport settings with their defaults: file access off, every list empty, a
 * glob depth of 16 and a glob file count of 10,000.
 */
package org.renvano.internal.sql.copy.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Range;

@Config
public class ImportExportConfigurationSchema {
    @Value(hasDefault = true)
    public boolean fileAccessEnabled = false;

    @Value(hasDefault = true)
    public String[] importRoots = new String[0];

    @Value(hasDefault = true)
    public String[] allowedS3Buckets = new String[0];

    @Value(hasDefault = true)
    public String[] allowedS3Endpoints = new String[0];

    @Value(hasDefault = true)
    public String[] allowedIcebergClasses = new String[0];

    @Value(hasDefault = true)
    public String[] allowedCatalogUris = new String[0];

    /**
     * Range rejects values below 1, so both glob limits always stay positive.
     */
    @Value(hasDefault = true)
    @Range(min = 1)
    public int maxGlobDepth = 16;

    @Value(hasDefault = true)
    @Range(min = 1)
    public int maxGlobFiles = 10_000;
}
