package org.renvano.internal.dr.processing;

import java.util.concurrent.CompletableFuture;

/**
 * Optimized processing logic to be applied on a chunk.
 */
@FunctionalInterface
public interface DrChunkProcessor {
    /**
     * The returned future fails with the processing error, which callers inspect to decide on a
     * retry.
     */
    CompletableFuture<Void> apply(DrOperationContext ctx, DrChunk chunk);
}
