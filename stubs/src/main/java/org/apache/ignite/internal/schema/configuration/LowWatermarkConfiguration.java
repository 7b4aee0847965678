// Stand-in for the host platform's low watermark settings.
package org.apache.ignite.internal.schema.configuration;

import org.apache.ignite.configuration.ConfigurationValue;

public interface LowWatermarkConfiguration {
    ConfigurationValue<Long> dataAvailabilityTime();

    ConfigurationValue<Long> updateInterval();
}
