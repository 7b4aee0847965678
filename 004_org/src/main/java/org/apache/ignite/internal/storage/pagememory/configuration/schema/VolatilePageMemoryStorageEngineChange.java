package org.apache.ignite.internal.storage.pagememory.configuration.schema;

/**
 * Configuration for the volatile page memory storage engine.
 */
public interface VolatilePageMemoryStorageEngineChange extends VolatilePageMemoryStorageEngineView {
    /**
     * Accepts only a power of two from 1024 to 16384; the default is 16384.
     */
    VolatilePageMemoryStorageEngineChange changePageSize(int pageSize);
}
