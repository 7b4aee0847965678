/*
 * Declares a local-scope configuration module, found by service-loader discovery, whose only
 * contribution is the eviction schema extension class.
 */
package org.renvano.internal.eviction.configuration;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/**
 * AutoService writes the META-INF/services entry at build time, so the module is found without
 * being listed by hand.
 */
@AutoService(ConfigurationModule.class)
public class EvictionConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {return ConfigurationType.LOCAL;}

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return List.of(EvictionExtensionConfigurationSchema.class);
    }
}
