// Stand-in for the host platform's configuration module of the cluster-wide system settings.
package org.apache.ignite.internal.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

@AutoService(ConfigurationModule.class)
public class SystemDistributedConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(SystemDistributedExtensionConfigurationSchema.class);
    }
}
