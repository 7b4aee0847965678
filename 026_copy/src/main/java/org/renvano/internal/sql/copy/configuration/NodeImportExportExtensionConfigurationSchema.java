/*
 * Attaches one nested importExport group, built from ImportExportConfigurationSchema, to the node
 * schema; the matching view, change and configuration interfaces expose that group.
 */
package org.renvano.internal.sql.copy.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/**
 * Configuration schema for the extension configuration.
 */
@ConfigurationExtension
public class NodeImportExportExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public ImportExportConfigurationSchema importExport;
}
