/*
 * Registers the DCR configuration for the distributed (cluster-wide) configuration, found through
 * AutoService as a ConfigurationModule, along with its allow-list address validator.
 */
package org.renvano.internal.dcr.configuration;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;

/**
 * Distributed DCR configuration module.
 */
@AutoService(ConfigurationModule.class)
public class ClusterDcrConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Set<Validator<?, ?>> validators() {
        // The shared singleton checks every String[] field marked SourceClusterAddressFormat and
        // reports blank or unparsable host[:port] entries.
        return Set.of(SourceClusterAddressFormatValidatorImpl.INSTANCE);
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        // Extends the cluster configuration root with the dcr subtree.
        return List.of(ClusterDcrExtensionConfigurationSchema.class);
    }
}
