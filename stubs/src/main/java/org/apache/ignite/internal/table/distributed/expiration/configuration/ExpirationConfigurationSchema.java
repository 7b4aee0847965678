// Stand-in for the host platform's schema of the expired-rows cleaner settings (ignite.expiration).
package org.apache.ignite.internal.table.distributed.expiration.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class ExpirationConfigurationSchema {
    @Value(hasDefault = true)
    public int batchSize = 1000;

    @Value(hasDefault = true)
    public int parallelismLevel = 1;

    @Value(hasDefault = true)
    public long checkInterval = 60_000;
}
