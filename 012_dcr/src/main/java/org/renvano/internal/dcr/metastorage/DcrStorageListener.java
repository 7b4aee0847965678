package org.renvano.internal.dcr.metastorage;

import java.util.concurrent.CompletableFuture;

/** Listens to replication entries being added, changed and removed in the metastorage. */
public interface DcrStorageListener {
    CompletableFuture<?> onAdd(String name, ReplicationEntry entry);

    CompletableFuture<?> onUpdate(String name, ReplicationEntry oldEntry, ReplicationEntry newEntry);

    CompletableFuture<?> onRemove(String name, ReplicationEntry oldEntry);
}
