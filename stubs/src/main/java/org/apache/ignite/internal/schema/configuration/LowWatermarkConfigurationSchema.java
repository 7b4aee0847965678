// Stand-in for the host platform's schema of the low watermark settings (ignite.gc.lowWatermark).
package org.apache.ignite.internal.schema.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class LowWatermarkConfigurationSchema {
    @Value(hasDefault = true)
    public long dataAvailabilityTime = 600_000;

    @Value(hasDefault = true)
    public long updateInterval = 300_000;
}
