package org.renvano.internal.dcr.configuration;

import java.util.function.Consumer;

import org.apache.ignite.internal.configuration.ClusterChange;

/**
 * Changes container for the {@link ClusterDcrExtensionConfiguration}.
 */
public interface ClusterDcrExtensionChange extends ClusterDcrExtensionView, ClusterChange {
    /**
     * Sub-property to change {@link ClusterDcrExtensionView#dcr()}.
     */
    DcrChange changeDcr();

    /**
     * Sub-property to change {@link ClusterDcrExtensionView#dcr()}.
     */
    ClusterDcrExtensionChange changeDcr(Consumer<DcrChange> consumer);
}
