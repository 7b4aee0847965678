package org.renvano.internal.license.configuration;

import java.util.function.Consumer;
import org.apache.ignite.internal.configuration.ClusterChange;

/**
 * Change of the cluster configuration root with the license extension.
 */
public interface LicenseExtensionChange extends LicenseExtensionView, ClusterChange {
    LicenseExtensionChange changeLicense(Consumer<LicenseChange> license);

    LicenseChange changeLicense();
}
