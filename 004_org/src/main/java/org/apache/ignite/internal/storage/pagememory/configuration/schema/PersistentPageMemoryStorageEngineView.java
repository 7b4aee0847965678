package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import org.apache.ignite.internal.pagememory.configuration.schema.PageMemoryCheckpointView;

/**
 * Configuration for the persistent page memory storage engine.
 */
public interface PersistentPageMemoryStorageEngineView {
    /**
     * Page size in bytes.
     */
    int pageSize();

    /**
     * Checkpoint configuration.
     */
    PageMemoryCheckpointView checkpoint();
}
