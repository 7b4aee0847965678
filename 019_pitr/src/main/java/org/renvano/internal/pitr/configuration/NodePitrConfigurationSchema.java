package org.renvano.internal.pitr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** Node configuration of point in time recovery. */
@Config
public class NodePitrConfigurationSchema {
    /** Threads of the recovery pool. */
    @Value(hasDefault = true)
    public int threadPoolSize = Runtime.getRuntime().availableProcessors();
}
