// Stand-in for the host platform's schema of the replication settings.
package org.apache.ignite.internal.replicator.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class ReplicationConfigurationSchema {
    @Value(hasDefault = true)
    public int batchSizeBytes = 8192;
}
