// Stand-in for the host platform's volatile (in-memory) data region of a storage profile.
package org.apache.ignite.internal.storage.pagememory;

import java.util.function.LongSupplier;
import org.apache.ignite.configuration.ConfigurationProperty;
import org.apache.ignite.internal.pagememory.configuration.schema.VolatilePageMemoryProfileView;

public class VolatilePageMemoryDataRegion {
    private final ConfigurationProperty<VolatilePageMemoryProfileView> configuration;

    private final LongSupplier usedBytes;

    public VolatilePageMemoryDataRegion(ConfigurationProperty<VolatilePageMemoryProfileView> configuration, LongSupplier usedBytes) {
        this.configuration = configuration;
        this.usedBytes = usedBytes;
    }

    public ConfigurationProperty<VolatilePageMemoryProfileView> getConfiguration() {
        return configuration;
    }

    public long getUsedBytes() {
        return usedBytes.getAsLong();
    }
}
