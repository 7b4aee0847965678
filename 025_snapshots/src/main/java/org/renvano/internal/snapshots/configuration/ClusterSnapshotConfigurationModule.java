/*
 * Registers, through AutoService as a ConfigurationModule provider, the cluster-wide configuration
 * extension that adds the snapshot subtree to the cluster root.
 */
package org.renvano.internal.snapshots.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

@AutoService(ConfigurationModule.class)
public class ClusterSnapshotConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        // Only the extension schema is listed; the snapshot schema is reached through its field.
        return Set.of(ClusterSnapshotExtensionConfigurationSchema.class);
    }
}
