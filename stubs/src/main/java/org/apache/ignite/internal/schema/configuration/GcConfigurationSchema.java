// Stand-in for the host platform's schema of the garbage collection settings of the cluster (ignite.gc).
package org.apache.ignite.internal.schema.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;

@Config
public class GcConfigurationSchema {
    @ConfigValue
    public LowWatermarkConfigurationSchema lowWatermark;
}
