package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import java.util.function.Consumer;

import org.apache.ignite.internal.storage.configurations.StorageEngineChange;

/**
 * Changer for extension of the engine configuration to register an AIPersist storage engine.
 */
public interface PersistentPageMemoryStorageEngineExtensionChange extends PersistentPageMemoryStorageEngineExtensionView, StorageEngineChange {
    /**
     * Configuration of the AIPersist storage engine.
     */
    PersistentPageMemoryStorageEngineExtensionChange changeAipersist(Consumer<PersistentPageMemoryStorageEngineChange> change);

    /**
     * Configuration of the AIPersist storage engine.
     */
    PersistentPageMemoryStorageEngineChange changeAipersist();
}
