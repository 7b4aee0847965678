package org.renvano.internal.dcr.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterConfiguration;

/**
 * Configuration of the DCR cluster configuration extension.
 */
public interface ClusterDcrExtensionConfiguration extends ClusterConfiguration {
    /** Configuration tree key. */
    RootKey<ClusterDcrExtensionConfiguration, ClusterDcrExtensionView, ClusterDcrExtensionChange> KEY = ClusterConfiguration.KEY;

    /**
     * Sub-property to obtain {@link ClusterDcrExtensionView#dcr()}.
     */
    DcrConfiguration dcr();

    /**
     * Returns the direct proxy of this configuration node.
     */
    @Override
    ClusterDcrExtensionConfiguration directProxy();
}
