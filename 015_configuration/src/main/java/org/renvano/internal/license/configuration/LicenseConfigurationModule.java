/*
 * Registers the license schema extension and its content validator with the distributed
 * (cluster-wide) configuration, so the license is one shared setting for the whole cluster rather
 * than per node.
 */
package org.renvano.internal.license.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;
import org.renvano.internal.license.LicenseContentValidatorImpl;

/**
 * Adds the license to the cluster configuration, with the validator of its content.
 */
@AutoService(ConfigurationModule.class)
public class LicenseConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(LicenseExtensionConfigurationSchema.class);
    }

    @Override
    public Set<Validator<?, ?>> validators() {
        // The same singleton validator instance checks the license content on every configuration
        // change.
        return Set.of(LicenseContentValidatorImpl.INSTANCE);
    }
}
