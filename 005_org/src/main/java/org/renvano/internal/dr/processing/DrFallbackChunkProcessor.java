/*
 * Runs a primary chunk processor and, when its future fails with a retriable error, calls the
 * context's fallback listener and runs the fallback processor on the same chunk. If the batch was
 * cancelled the failure becomes a CancellationException, and non-retriable failures pass through
 * unchanged.
 */
package org.renvano.internal.dr.processing;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

/**
 * Launches fallback processing logic if primary one throws.
 */
public final class DrFallbackChunkProcessor implements DrChunkProcessor {
    private static final IgniteLogger LOG = Loggers.forClass(DrFallbackChunkProcessor.class);

    private final DrChunkProcessor primary;
    private final DrChunkProcessor fallback;

    public DrFallbackChunkProcessor(DrChunkProcessor primary, DrChunkProcessor fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public CompletableFuture<Void> apply(DrOperationContext ctx, DrChunk chunk) {
        return primary.apply(ctx, chunk)
                .exceptionallyCompose(err -> {
                    if (err == null) {
                        return CompletableFuture.completedFuture(null);
                    }

                    // Cancellation is checked first so a cancelled batch never starts fallback
                    // work.
                    if (ctx.cancellation().isCancelled()) {
                        return CompletableFuture.failedFuture(new CancellationException());
                    }

                    if (!DrProcessingUtils.isRetriable(err)) {
                        return CompletableFuture.failedFuture(err);
                    }

                    LOG.debug("Chunk transaction failed, falling back [tableName={}, size={}].",
                            err,
                            ctx.table().name(), chunk.size());

                    // The listener runs once per failed chunk, before the fallback starts.
                    ctx.chunkFallbackListener().run();

                    return fallback.apply(ctx, chunk);
                });
    }
}
