package org.renvano.internal.license.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.ClusterConfiguration;

/**
 * The cluster configuration root with the license extension.
 */
public interface LicenseExtensionConfiguration extends ClusterConfiguration {
    /** The cluster root's key, as this extension reads and changes that root. */
    RootKey<LicenseExtensionConfiguration, LicenseExtensionView, LicenseExtensionChange> KEY = ClusterConfiguration.KEY;

    LicenseConfiguration license();
}
