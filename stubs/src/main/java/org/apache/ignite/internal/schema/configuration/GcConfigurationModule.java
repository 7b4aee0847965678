// Stand-in for the host platform's configuration module of the cluster's garbage collection and row expiration settings.
package org.apache.ignite.internal.schema.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.internal.table.distributed.expiration.configuration.ExpirationExtensionConfigurationSchema;

@AutoService(ConfigurationModule.class)
public class GcConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(GcExtensionConfigurationSchema.class, ExpirationExtensionConfigurationSchema.class);
    }
}
