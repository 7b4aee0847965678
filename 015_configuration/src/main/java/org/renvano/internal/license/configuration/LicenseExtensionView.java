package org.renvano.internal.license.configuration;

import org.apache.ignite.internal.configuration.ClusterView;

/**
 * View of the cluster configuration root with the license extension.
 */
public interface LicenseExtensionView extends ClusterView {
    LicenseView license();
}
