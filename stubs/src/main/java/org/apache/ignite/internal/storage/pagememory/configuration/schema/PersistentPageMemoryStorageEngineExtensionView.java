// Stand-in for the host platform's view of the storage engines' settings extended with the persistent page memory engine (aipersist).
package org.apache.ignite.internal.storage.pagememory.configuration.schema;

public interface PersistentPageMemoryStorageEngineExtensionView {
    PersistentPageMemoryStorageEngineView aipersist();
}
