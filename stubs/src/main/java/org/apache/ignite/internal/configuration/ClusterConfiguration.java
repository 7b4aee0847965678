// Stand-in for the host platform's cluster-wide configuration root.
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** The cluster-wide root "ignite". */
public interface ClusterConfiguration extends ConfigurationTree<ClusterView, ClusterChange> {
    /** Raw, as the extensions of this root take it as their own key. */
    @SuppressWarnings("rawtypes")
    RootKey KEY = new RootKey<ClusterConfiguration, ClusterView, ClusterChange>("ignite", ConfigurationType.DISTRIBUTED, ClusterConfigurationSchema.class, false);

    @Override
    ClusterConfiguration directProxy();
}
