// Stand-in for the host platform's configuration module of the node's SQL settings.
package org.apache.ignite.internal.sql.configuration.local;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

@AutoService(ConfigurationModule.class)
public class SqlNodeConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.LOCAL;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(SqlNodeExtensionConfigurationSchema.class);
    }
}
