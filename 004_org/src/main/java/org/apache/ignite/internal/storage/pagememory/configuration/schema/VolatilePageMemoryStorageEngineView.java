package org.apache.ignite.internal.storage.pagememory.configuration.schema;

/**
 * Configuration for the volatile page memory storage engine.
 */
public interface VolatilePageMemoryStorageEngineView {
    /**
     * Page size in bytes.
     */
    int pageSize();
}
