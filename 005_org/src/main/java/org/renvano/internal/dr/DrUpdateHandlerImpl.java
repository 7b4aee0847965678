/*
 * Applies a list of DR row updates to a table, choosing the processing pipeline once at
 * construction from batchTxMaxEntries. Without batching, chunks go unchanged to a parallel
 * scheduler and a PerEntryDrChunkProcessor. With batching, updates pass through CollapseByKey,
 * GroupByPartition and SplitBySize(batchTxMaxEntries), then an ordered scheduler runs each chunk
 * through TxPerDrChunkProcessor wrapped in DrFallbackChunkProcessor with the per-entry processor.
 * The public applyUpdates resolves the table asynchronously, builds one DrOperationContext shared
 * by all chunks, and completes a separate result future that cancellation can fail early.
 */
package org.renvano.internal.dr;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.Ignite;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.renvano.internal.dr.processing.DrChunk;
import org.renvano.internal.dr.processing.DrChunkProcessor;
import org.renvano.internal.dr.processing.DrChunkScheduler;
import org.renvano.internal.dr.processing.DrChunkTransformer;
import org.renvano.internal.dr.processing.DrFallbackChunkProcessor;
import org.renvano.internal.dr.processing.DrOperationContext;
import org.renvano.internal.dr.processing.PerEntryDrChunkProcessor;
import org.renvano.internal.dr.processing.TxPerDrChunkProcessor;

/**
 * Implementation of {@link DrUpdateHandler}.
 */
public class DrUpdateHandlerImpl implements DrUpdateHandler {
    /**
     * Lower bound for the ordered scheduler's per-chunk timeout, ten minutes in milliseconds.
     */
    private static final long CHUNK_TIMEOUT = TimeUnit.MINUTES.toMillis(10);

    private final Ignite client;

    private final DrChunkTransformer transformer;

    private final DrChunkScheduler scheduler;

    private final DrChunkProcessor chunkProcessor;

    /**
     * Constructor.
     *
     * @param client Client.
     * @param tombstoneTtl Tombstone TTL.
     * @param batchTxMaxEntries Maximum number of entries per batch transaction.
     * @param batchTxTimeout Timeout for batch transaction.
     * @param asyncExecutor Executor for async operations.
     */
    public DrUpdateHandlerImpl(
            Ignite client,
            Duration tombstoneTtl,
            int batchTxMaxEntries,
            Duration batchTxTimeout,
            Executor asyncExecutor
    ) {
        assert !tombstoneTtl.isNegative();
        assert !batchTxTimeout.isNegative();

        this.client = client;

        Table tombstones = DrUtils.initTombstonesTable(client);
        long tombstoneTtlSeconds = DrUtils.getOrDefaultTtlInSeconds(tombstoneTtl);

        DrChunkProcessor perEntry = new PerEntryDrChunkProcessor(client, tombstones, tombstoneTtlSeconds);

        // A limit of 0 or 1 leaves nothing to batch, so every update is applied per entry.
        if (batchTxMaxEntries < 2) {
            transformer = DrChunkTransformer.NOOP;
            scheduler = DrChunkScheduler.parallel();
            chunkProcessor = perEntry;
        } else {
            transformer = DrChunkTransformer.chain(
                    DrChunkTransformer.CollapseByKey.INSTANCE,
                    DrChunkTransformer.GroupByPartition.INSTANCE,
                    new DrChunkTransformer.SplitBySize(batchTxMaxEntries)
            );
            // The chunk timeout is at least one second above the transaction timeout and never
            // below ten minutes: 30 s gives max(31000, 600000) = 600000 ms, while 15 min gives
            // 901000 ms.
            long chunkTimeoutMillis = Math.max(batchTxTimeout.toMillis() + 1000, CHUNK_TIMEOUT);
            scheduler = DrChunkScheduler.ordered(asyncExecutor, chunkTimeoutMillis);

            TxPerDrChunkProcessor txPerChunk = new TxPerDrChunkProcessor(
                    client, tombstones, tombstoneTtlSeconds, batchTxTimeout.toMillis()
            );
            DrChunkProcessor txPerChunkWithFallback = new DrFallbackChunkProcessor(txPerChunk, perEntry);

            // Single-entry chunks skip the transactional processor and its fallback and go
            // straight to per-entry processing.
            chunkProcessor = (ctx, chunk) -> chunk.size() == 1
                    ? perEntry.apply(ctx, chunk)
                    : txPerChunkWithFallback.apply(ctx, chunk);
        }
    }

    @Override
    public CompletableFuture<Void> applyUpdates(
            QualifiedName tableName,
            List<DrUpdate> rowUpdates,
            DrBatchCancellation cancellation,
            Runnable chunkFallbackListener
    ) {
        // An empty list completes at once, with no table lookup and no cancellation listener.
        if (rowUpdates.isEmpty()) {
            return CompletableFutures.nullCompletedFuture();
        }

        CompletableFuture<Void> result = new CompletableFuture<>();

        // Cancellation fails the returned future immediately, even while chunk work is still
        // running.
        cancellation.addListener(() -> result.completeExceptionally(new CancellationException()));

        // A missing table resolves to null rather than failing, so it is turned into a
        // TableNotFoundException here.
        client.tables().tableAsync(tableName)
                .thenCompose(table -> table == null
                        ? CompletableFuture.failedFuture(new TableNotFoundException(tableName))
                        : applyUpdates(
                                new DrOperationContext(table, cancellation, chunkFallbackListener),
                                rowUpdates
                        )
                )
                .whenComplete((r, e) -> {
                    // If cancellation already completed the result, these calls have no effect,
                    // since a CompletableFuture completes only once.
                    if (e != null) {
                        result.completeExceptionally(e);
                    } else {
                        result.complete(null);
                    }
                });

        return result;
    }

    /**
     * The whole list is wrapped in one chunk and transformed, and the scheduler applies each
     * resulting chunk through applyChunk.
     */
    private CompletableFuture<Void> applyUpdates(DrOperationContext ctx, List<DrUpdate> rowUpdates) {
        return scheduler.schedule(
                ctx,
                transformer.transform(ctx, new DrChunk(rowUpdates)),
                chunk -> applyChunk(ctx, chunk)
        );
    }

    private CompletableFuture<Void> applyChunk(DrOperationContext ctx, DrChunk chunk) {
        // Checked before each chunk, so once the batch is cancelled no further chunk starts.
        if (ctx.cancellation().isCancelled()) {
            return CompletableFuture.failedFuture(new CancellationException());
        }

        return chunkProcessor.apply(ctx, chunk);
    }
}
