package org.renvano.internal.dcr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Configuration of the cluster for DCR.
 */
public interface DcrConfiguration extends ConfigurationTree<DcrView, DcrChange> {
    /**
     * Sub-property to obtain {@link DcrView#sourceClusterAddressAllowList()}.
     */
    ConfigurationValue<String[]> sourceClusterAddressAllowList();

    /**
     * This returns the same node as it's called on: {@code this}.
     */
    @Override
    DcrConfiguration directProxy();
}
