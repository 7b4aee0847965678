// Stand-in for the host platform's schema of a volatile (in-memory) storage profile (ignite.storage.profiles.<name>).
package org.apache.ignite.internal.pagememory.configuration.schema;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class VolatilePageMemoryProfileConfigurationSchema {
    @Value(hasDefault = true)
    public String engine = "aimem";

    @Value(hasDefault = true)
    public long maxSize = 256L * 1024 * 1024;

    @ConfigValue
    public EvictionConfigurationSchema eviction;
}
