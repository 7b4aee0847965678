package org.renvano.internal.dr;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.table.QualifiedName;
import org.jetbrains.annotations.TestOnly;

/**
 * Handler for DR request. Implementations should apply updates to the table storage.
 */
@FunctionalInterface
public interface DrUpdateHandler {
    /**
     * Applies the specified row-oriented updates to the given table.
     *
     * @param cacheName Cache name.
     * @param internalUpdates Collection of {@link DrUpdate} for all keys being updated. Cannot be {@code null}.
     * @param cancellation Cancellation token.
     * @param fallbackListener Listener to be called when the batch falls back to another processing mode.
     * @return Future at the end of which the updates will be applied to the cache.
     */
    CompletableFuture<Void> applyUpdates(
            QualifiedName cacheName,
            List<DrUpdate> internalUpdates,
            DrBatchCancellation cancellation,
            Runnable fallbackListener
    );

    /**
     * Row-oriented updates application shortcut for unit testing.
     *
     * @param tableName Table name.
     * @param internalUpdates Collection of {@link DrUpdate} for all keys being updated. Cannot be {@code null}.
     * @return Future at the end of which the updates will be applied.
     */
    @TestOnly
    default CompletableFuture<Void> applyUpdates(QualifiedName tableName, List<DrUpdate> internalUpdates) {
        // Uses a cancellation token that nothing triggers and a no-op fallback listener. The batch
        // cannot be cancelled, and fallbacks go unreported.
        return applyUpdates(tableName, internalUpdates, new DrBatchCancellation(), () -> {});
    }
}
