/*
 * Registers itself as a ConfigurationModule service that declares the DR receiver root as local
 * configuration and supplies its extra validators; the runner also calls validators() directly
 * when it builds its registry validator.
 */
package org.renvano.dr.configuration;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;

/** */
@AutoService(ConfigurationModule.class)
public class DrReceiverServerConfigurationModule implements ConfigurationModule {
    /** {@inheritDoc} */
    @Override public ConfigurationType type() {
        return ConfigurationType.LOCAL;
    }

    /** {@inheritDoc} */
    @Override public Collection<RootKey<?, ?, ?>> rootKeys() {
        return Collections.singleton(DrReceiverConfiguration.KEY);
    }

    /** {@inheritDoc} */
    @Override public Set<Validator<?, ?>> validators() {
        // Applies only to values that carry the TimeZoneValidator annotation, and the one
        // stateless instance is shared.
        return Set.of(TimeZoneValidatorImpl.INSTANCE);
    }
}
