/*
 * Mutable counterpart of the persistent engine view, letting the page size and the nested
 * checkpoint settings be changed.
 */
package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import java.util.function.Consumer;

import org.apache.ignite.internal.pagememory.configuration.schema.PageMemoryCheckpointChange;

/**
 * Configuration for the persistent page memory storage engine.
 */
public interface PersistentPageMemoryStorageEngineChange extends PersistentPageMemoryStorageEngineView {
    PersistentPageMemoryStorageEngineChange changePageSize(int pageSize);

    /**
     * Edits checkpoint settings through a callback; the no-argument form returns the nested
     * changer directly.
     */
    PersistentPageMemoryStorageEngineChange changeCheckpoint(Consumer<PageMemoryCheckpointChange> change);

    PageMemoryCheckpointChange changeCheckpoint();
}
