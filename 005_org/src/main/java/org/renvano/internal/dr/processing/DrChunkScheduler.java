/*
 * Defines how a list of chunks is run through an action, with two strategies: parallel starts
 * every chunk at once, while ordered runs chunks of the same table partition one after another
 * with a per-chunk timeout.
 */
package org.renvano.internal.dr.processing;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * Logic describing order/level of parallelism for processing of the created chunks.
 */
@FunctionalInterface
public interface DrChunkScheduler {
    CompletableFuture<Void> schedule(DrOperationContext ctx, List<DrChunk> chunks, Function<DrChunk, CompletableFuture<Void>> action);

    static DrChunkScheduler parallel() {
        return ParallelChunkScheduler.INSTANCE;
    }

    static DrChunkScheduler ordered(Executor executor, long chunkTimeoutMillis) {
        return new OrderedChunkScheduler(executor, chunkTimeoutMillis);
    }
}
