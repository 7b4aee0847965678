// Stand-in for the host platform's security configuration module.
package org.apache.ignite.internal.security.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.internal.security.authentication.basic.BasicAuthenticationProviderConfigurationSchema;

/** Adds {@code ignite.security} to the cluster configuration, with the basic authentication provider. */
@AutoService(ConfigurationModule.class)
public class SecurityConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(SecurityExtensionConfigurationSchema.class);
    }

    @Override
    public Collection<Class<?>> polymorphicSchemaExtensions() {
        return Set.of(BasicAuthenticationProviderConfigurationSchema.class);
    }
}
