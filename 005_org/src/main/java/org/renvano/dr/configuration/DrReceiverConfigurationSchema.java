/*
 * Declares the local configuration root dr-service-config, which groups the receiver server
 * settings, the DR client connection settings, a named list of cache mappings and a default time
 * zone checked by TimeZoneValidator.
 */
package org.renvano.dr.configuration;

import java.time.ZoneId;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationRoot;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.Value;

/**
 * DR service configuration scheme.
 */
@ConfigurationRoot(rootName = "dr-service-config", type = ConfigurationType.LOCAL)
public class DrReceiverConfigurationSchema {
    @ConfigValue
    public DrReceiverServerConfigurationSchema drReceiverConfiguration;

    @ConfigValue
    public DrClientConfigurationSchema clientConfiguration;

    /**
     * Each entry in the named list is keyed by the synthetic name cache.
     */
    @NamedConfigValue(syntheticKeyName = "cache")
    public CacheMappingConfigurationSchema cacheMapping;

    /** Default time zone. */
    @Value(hasDefault = true)
    @TimeZoneValidator
    // Default to the system time zone.
    public final String timeZone = ZoneId.systemDefault().getId();
}
