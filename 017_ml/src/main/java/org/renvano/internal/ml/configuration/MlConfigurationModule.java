/*
 * Registers the ML settings as an extension of the local (per-node) configuration, so each node
 * has its own ML section. AutoService lets the configuration framework find this module through
 * the service loader.
 */
package org.renvano.internal.ml.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Node configuration of ML inference. */
@AutoService(ConfigurationModule.class)
public class MlConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.LOCAL;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(MlExtensionConfigurationSchema.class);
    }
}
