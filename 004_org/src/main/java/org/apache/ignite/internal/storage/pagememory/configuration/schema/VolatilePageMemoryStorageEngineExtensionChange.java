package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import java.util.function.Consumer;

import org.apache.ignite.internal.storage.configurations.StorageEngineChange;

/**
 * Changer for extension of the engine configuration to register an AIMem storage engine.
 */
public interface VolatilePageMemoryStorageEngineExtensionChange extends VolatilePageMemoryStorageEngineExtensionView, StorageEngineChange {
    /**
     * Configuration of the AIMem storage engine.
     */
    VolatilePageMemoryStorageEngineExtensionChange changeAimem(Consumer<VolatilePageMemoryStorageEngineChange> change);

    /**
     * Configuration of the AIMem storage engine.
     */
    VolatilePageMemoryStorageEngineChange changeAimem();
}
