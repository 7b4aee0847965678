// Stand-in for the host platform's changer of the storage engines' settings, which each engine's extension extends.
package org.apache.ignite.internal.storage.configurations;

public interface StorageEngineChange {
}
