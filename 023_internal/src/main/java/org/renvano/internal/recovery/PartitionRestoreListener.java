package org.renvano.internal.recovery;

import java.util.concurrent.CompletableFuture;

/*!
Listener for partition restore.
*/
public interface PartitionRestoreListener {
    /** Called when a partition is restored. */
    CompletableFuture<Void> onPartitionRestored(int tableId, int partitionId);
}
