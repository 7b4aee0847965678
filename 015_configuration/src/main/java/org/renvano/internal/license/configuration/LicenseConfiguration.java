/*
 * License node in the configuration tree, read through LicenseView and edited through
 * LicenseChange.
 */
package org.renvano.internal.license.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface LicenseConfiguration extends ConfigurationTree<LicenseView,
        LicenseChange> {
    /**
     * Gives access to the single content setting.
     */
    ConfigurationValue<String> content();

    /**
     * Narrows the inherited return type to this interface.
     */
    @Override
    LicenseConfiguration directProxy();
}
