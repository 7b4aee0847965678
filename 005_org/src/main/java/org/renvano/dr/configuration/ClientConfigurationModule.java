/*
 * Registers itself as a ConfigurationModule service and declares one local root, the client
 * configuration key, so module discovery learns the "clientConfig" schema.
 */
package org.renvano.dr.configuration;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.Collections;

import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** */
@AutoService(ConfigurationModule.class)
public class ClientConfigurationModule implements ConfigurationModule {
    /** {@inheritDoc} */
    @Override public ConfigurationType type() {
        return ConfigurationType.LOCAL;
    }

    /** {@inheritDoc} */
    @Override public Collection<RootKey<?, ?, ?>> rootKeys() {
        // The only root this module contributes is the client configuration key.
        return Collections.singleton(ClientConfiguration.KEY);
    }
}
