/*
 * Starts the action on every chunk at once, in list order, without waiting between them, and
 * returns a future that completes after all chunk futures complete. It keeps no state and is
 * shared as one instance.
 */
package org.renvano.internal.dr.processing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.ignite.internal.util.CompletableFutures;

final class ParallelChunkScheduler implements DrChunkScheduler {
    static final ParallelChunkScheduler INSTANCE = new ParallelChunkScheduler();

    private ParallelChunkScheduler() {
        // No-op.
    }

    @Override
    public CompletableFuture<Void> schedule(DrOperationContext ctx, List<DrChunk> chunks,
            Function<DrChunk, CompletableFuture<Void>> action) {
        List<CompletableFuture<?>> futures = new ArrayList<>(chunks.size());

        for (DrChunk chunk : chunks) {
            futures.add(DrProcessingUtils.invoke(action, chunk));
        }

        return CompletableFutures.allOf(futures);
    }
}
