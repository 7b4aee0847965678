/*
 * Extends the cluster configuration root with a license section, validated by the @License
 * annotation, so the license is set and read through the cluster configuration.
 */
package org.renvano.internal.license.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.ClusterConfigurationSchema;
import org.renvano.internal.license.configuration.validator.License;

/**
 * Adds the license to the cluster configuration root, as {@code ignite.license}.
 */
@ConfigurationExtension
public class LicenseExtensionConfigurationSchema extends ClusterConfigurationSchema {
    @ConfigValue
    @License
    public LicenseConfigurationSchema license;
}
