/*
 * Exposes the persistent page memory engine's settings as a configuration tree: the page size as a
 * single value and checkpointing as a nested subtree, with views and changers typed by the
 * matching View and Change interfaces.
 */
package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.pagememory.configuration.schema.PageMemoryCheckpointConfiguration;

/**
 * Configuration for the persistent page memory storage engine.
 */
public interface PersistentPageMemoryStorageEngineConfiguration
        extends ConfigurationTree<PersistentPageMemoryStorageEngineView, PersistentPageMemoryStorageEngineChange> {
    /**
     * Page size in bytes.
     */
    ConfigurationValue<Integer> pageSize();

    /**
     * Checkpoint configuration.
     */
    PageMemoryCheckpointConfiguration checkpoint();

    @Override
    PersistentPageMemoryStorageEngineConfiguration directProxy();
}
