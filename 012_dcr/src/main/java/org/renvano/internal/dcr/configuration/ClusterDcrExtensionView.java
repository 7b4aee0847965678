package org.renvano.internal.dcr.configuration;

import org.apache.ignite.internal.configuration.ClusterView;

/**
 * Distributed configuration view for {@link ClusterDcrExtensionConfiguration}.
 */
public interface ClusterDcrExtensionView extends ClusterView {
    /**
     * Returns sub-view for {@link ClusterDcrExtensionConfiguration#dcr()}.
     */
    DcrView dcr();
}
