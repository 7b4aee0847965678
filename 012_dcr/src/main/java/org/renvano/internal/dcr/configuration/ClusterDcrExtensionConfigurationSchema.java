package org.renvano.internal.dcr.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;

/**
 * Definition of the cluster configuration extension for DCR.
 */
@SuppressWarnings("PublicField")
@ConfigurationExtension
public class ClusterDcrExtensionConfigurationSchema extends ClusterConfigurationSchema {
    /**
     * Dcr cluster root.
     */
    @ConfigValue
    public DcrConfigurationSchema dcr;
}
