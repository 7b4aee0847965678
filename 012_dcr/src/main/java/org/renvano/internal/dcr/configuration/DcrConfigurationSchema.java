package org.renvano.internal.dcr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/**
 * Description of the cluster configuration for DCR.
 */
@Config
@SuppressWarnings("PublicField")
public class DcrConfigurationSchema {
    /**
     * Allow-list of source cluster addresses used for client cluster validation.
     */
    @Value(hasDefault = true)
    @SourceClusterAddressFormat
    public String[] sourceClusterAddressAllowList = {};
}
