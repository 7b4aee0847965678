/*
 * Registers the recovery settings as a local node configuration extension; AutoService writes the
 * service entry through which a ServiceLoader finds this module.
 */
package org.renvano.internal.pitr.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Node configuration of point in time recovery. */
@AutoService(ConfigurationModule.class)
public class PitrConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        // LOCAL keeps these settings per node, not cluster-wide.
        return ConfigurationType.LOCAL;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        // The single extension schema places the pitr subtree under the node root.
        return Set.of(NodePitrExtensionConfigurationSchema.class);
    }
}
