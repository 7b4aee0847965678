// Stand-in for the host platform's view of the storage engines' settings extended with the volatile page memory engine (aimem).
package org.apache.ignite.internal.storage.pagememory.configuration.schema;

public interface VolatilePageMemoryStorageEngineExtensionView {
    VolatilePageMemoryStorageEngineView aimem();
}
