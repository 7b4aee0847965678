/*
 * Runs chunks so that those of the same table partition execute one after another while different
 * partitions proceed in parallel. Each chunk's finished future is stored in a shared map keyed by
 * table and partition; the next chunk for that key waits on it, then runs the action under a
 * timeout, and a timeout cancels the whole batch. An entry is removed when its chunk completes
 * unless a later chunk has already replaced it.
 */
package org.renvano.internal.dr.processing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.partition.Partition;
import org.renvano.internal.dr.DrBatchCancellation;
import org.renvano.internal.dr.DrUpdate;

/**
 * Orders the chunk processing within a partition and allows parallelism between partitions.
 *
 * <p>Thread-safe.
 */
final class OrderedChunkScheduler implements DrChunkScheduler {
    private static final IgniteLogger LOG = Loggers.forClass(OrderedChunkScheduler.class);

    /**
     * Holds the latest scheduled chunk's future per table partition; it lives across schedule
     * calls, so ordering also holds between batches run on the same instance.
     */
    private final ConcurrentMap<TablePartition, CompletableFuture<?>> pendingByTablePartition = new ConcurrentHashMap<>();
    private final Executor executor;
    private final long chunkTimeoutMillis;

    OrderedChunkScheduler(Executor executor, long chunkTimeoutMillis) {
        assert chunkTimeoutMillis > 0 : chunkTimeoutMillis;

        this.executor = executor;
        this.chunkTimeoutMillis = chunkTimeoutMillis;
    }

    @Override
    public CompletableFuture<Void> schedule(DrOperationContext ctx, List<DrChunk> chunks,
            Function<DrChunk, CompletableFuture<Void>> action) {
        List<CompletableFuture<?>> futures = new ArrayList<>(chunks.size());

        for (DrChunk chunk : chunks) {
            TablePartition key = tablePartition(ctx, chunk);

            // Chunks are chained in list order, so two chunks of one partition in the same call
            // run in that order.
            futures.add(chain(key, chunk, ctx.cancellation(), action));
        }

        return CompletableFutures.allOf(futures);
    }

    private static TablePartition tablePartition(DrOperationContext ctx, DrChunk chunk) {
        // The partition comes from the first update alone, so each chunk must hold updates of one
        // partition, as GroupByPartition produces, and must not be empty.
        DrUpdate update = chunk.updates().get(0);
        Partition partition = ctx.table().partitionDistribution().partition(update.key());

        return new TablePartition(ctx.table().qualifiedName(), partition.id());
    }

    private CompletableFuture<Void> chain(TablePartition key, DrChunk chunk, DrBatchCancellation cancellation,
            Function<DrChunk, CompletableFuture<Void>> action) {
        CompletableFuture<Void> finished = new CompletableFuture<>();

        // put swaps in this chunk's future atomically, so concurrent callers each get a distinct
        // predecessor and form one chain per key.
        CompletableFuture<?> previous = pendingByTablePartition.put(key, finished);
        // If the predecessor is absent or done, the chunk starts on the calling thread; otherwise
        // it waits, ignoring the predecessor's outcome so a failed chunk does not block the next,
        // and resumes on the executor.
        CompletableFuture<?> ready = (previous == null || previous.isDone())
                ? CompletableFutures.nullCompletedFuture()
                : previous.handleAsync((ignoredRes, ignoredErr) -> null, executor);

        ready
                .thenCompose(ignored -> applyWithTimeout(key, chunk, cancellation, action))
                .whenComplete(DrProcessingUtils.complete(finished));

        // The two-argument remove deletes the entry only while it still maps to this future,
        // keeping a newer chunk's entry.
        finished.whenComplete((ignoredRes, ignoredErr) -> pendingByTablePartition.remove(key, finished));

        return finished;
    }

    private CompletableFuture<Void> applyWithTimeout(TablePartition key, DrChunk chunk, DrBatchCancellation cancellation,
            Function<DrChunk, CompletableFuture<Void>> action) {
        // The timeout is attached after the action has started, so time spent waiting for the
        // predecessor does not count toward it.
        return DrProcessingUtils.invoke(action, chunk)
                .orTimeout(chunkTimeoutMillis, TimeUnit.MILLISECONDS)
                .whenComplete((ignored, err) -> {
                    if (err instanceof TimeoutException) {
                        LOG.warn("Chunk timed out, cancelling its batch "
                                + "[table={}, partition={}, size={}, timeoutMs={}].",
                                key.tableName.toCanonicalForm(),
                                key.partitionId,
                                chunk.size(),
                                chunkTimeoutMillis);

                        // Cancelling the batch lets DrFallbackChunkProcessor turn later failures
                        // into cancellation instead of falling back.
                        cancellation.cancel();
                    }
                });
    }

    /**
     * Map key made of table name and partition id; both fields take part in equals and hashCode,
     * so equal partition ids of different tables are ordered independently.
     */
    private static final class TablePartition {
        private final QualifiedName tableName;
        private final long partitionId;

        private TablePartition(QualifiedName tableName, long partitionId) {
            this.tableName = tableName;
            this.partitionId = partitionId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TablePartition)) {
                return false;
            }

            TablePartition other = (TablePartition) obj;

            return partitionId == other.partitionId && tableName.equals(other.tableName);
        }

        @Override
        public int hashCode() {
            return 31 * tableName.hashCode() + Long.hashCode(partitionId);
        }
    }
}
