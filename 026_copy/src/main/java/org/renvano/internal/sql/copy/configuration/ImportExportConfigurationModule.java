/*
 * Registers, through AutoService discovery, a node-local configuration module whose only schema
 * extension adds the importExport group to the node configuration.
 */
package org.renvano.internal.sql.copy.configuration;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

@AutoService(ConfigurationModule.class)
public class ImportExportConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.LOCAL;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return List.of(NodeImportExportExtensionConfigurationSchema.class);
    }
}
