package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Configuration for the volatile page memory storage engine.
 */
public interface VolatilePageMemoryStorageEngineConfiguration
        extends ConfigurationTree<VolatilePageMemoryStorageEngineView, VolatilePageMemoryStorageEngineChange> {
    /**
     * Page size in bytes.
     */
    ConfigurationValue<Integer> pageSize();

    /**
     * Narrows the return type so the direct proxy exposes pageSize() without a cast.
     */
    @Override
    VolatilePageMemoryStorageEngineConfiguration directProxy();
}
