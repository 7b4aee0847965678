// Stand-in for the host platform's schema of the eviction settings of a volatile storage profile.
package org.apache.ignite.internal.pagememory.configuration.schema;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class EvictionConfigurationSchema {
    @Value(hasDefault = true)
    public String mode = "DISABLED";

    @Value(hasDefault = true)
    public String threshold = "90%";

    @Value(hasDefault = true)
    public int batchSize = 1000;

    @Value(hasDefault = true)
    public long interval = 1000;

    @Value(hasDefault = true)
    public long lwmUpdateInterval = 1000;

    @Value(hasDefault = true)
    public long lwmThreshold = 10_000;
}
