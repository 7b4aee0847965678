/*
 * Rewrites one chunk into a list of chunks by splitting it by size, grouping it by partition or
 * keeping one update per key. chain composes transformers: each step is applied to every chunk the
 * previous step produced, and the results are flattened in order. The chained steps expect each
 * earlier step to leave at least one chunk.
 */
package org.renvano.internal.dr.processing;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.partition.PartitionDistribution;
import org.renvano.internal.dr.DrUpdate;

/**
 * Delta operations to reduce batch size or optimize its processing.
 */
@FunctionalInterface
public interface DrChunkTransformer {
    /**
     * Returns the input chunk unchanged as a one-element list.
     */
    DrChunkTransformer NOOP = (ctx, chunk) -> List.of(chunk);

    List<DrChunk> transform(DrOperationContext ctx, DrChunk chunk);

    static DrChunkTransformer chain(DrChunkTransformer... transformers) {
        // Starts from the single input chunk; a lone chunk goes straight to the step, and several
        // chunks are each transformed and their outputs concatenated.
        return (ctx, input) -> {
            List<DrChunk> chunks = List.of(input);

            for (DrChunkTransformer step : transformers) {
                assert !chunks.isEmpty();

                if (chunks.size() == 1) {
                    chunks = step.transform(ctx, chunks.get(0));
                } else {
                    var next = new ArrayList<DrChunk>();

                    for (DrChunk chunk : chunks) {
                        next.addAll(step.transform(ctx, chunk));
                    }

                    chunks = next;
                }
            }

            return chunks;
        };
    }

    /**
     * Splits a chunk into smaller chunks no more than {@code maxEntries} each.
     */
    final class SplitBySize implements DrChunkTransformer {
        private final int maxEntries;

        public SplitBySize(int maxEntries) {
            // A positive limit is needed because the split loop advances by maxEntries.
            assert maxEntries > 0 : maxEntries;

            this.maxEntries = maxEntries;
        }

        @Override
        public List<DrChunk> transform(DrOperationContext ctx, DrChunk chunk) {
            List<DrUpdate> updates = chunk.updates();

            if (updates.size() <= maxEntries) {
                return List.of(chunk);
            }

            // Capacity is the ceiling of size / maxEntries: 10 updates with a limit of 4 give (10
            // + 3) / 4 = 3 parts, of 4, 4 and 2 updates.
            List<DrChunk> parts = new ArrayList<>((updates.size() + maxEntries - 1) / maxEntries);

            for (int from = 0; from < updates.size(); from += maxEntries) {
                // Parts are subList views over the original list, so they share its storage.
                parts.add(new DrChunk(updates.subList(from, Math.min(from + maxEntries, updates.size()))));
            }

            return parts;
        }
    }

    /**
     * Splits a chunk into one chunk per table partition, keeping the order of first appearance.
     */
    final class GroupByPartition implements DrChunkTransformer {
        public static final GroupByPartition INSTANCE = new GroupByPartition();

        @Override
        public List<DrChunk> transform(DrOperationContext ctx, DrChunk chunk) {
            PartitionDistribution distribution = ctx.table().partitionDistribution();

            Long2ObjectMap<List<DrUpdate>> map = new Long2ObjectLinkedOpenHashMap<>();
            List<DrChunk> chunks = new ArrayList<>();

            for (DrUpdate update : chunk) {
                long partId = distribution.partition(update.key()).id();

                List<DrUpdate> partUpdates = map.get(partId);

                if (partUpdates == null) {
                    partUpdates = new ArrayList<>(1);

                    map.put(partId, partUpdates);
                    // The new chunk wraps the list that later updates of this partition are
                    // appended to, so chunks come out in order of first appearance and updates
                    // keep their input order.
                    chunks.add(new DrChunk(partUpdates));
                }

                partUpdates.add(update);
            }

            return chunks;
        }
    }

    /**
     * Keeps a single winning update per key.
     */
    final class CollapseByKey implements DrChunkTransformer {
        public static final CollapseByKey INSTANCE = new CollapseByKey();

        @Override
        public List<DrChunk> transform(DrOperationContext ctx, DrChunk chunk) {
            // Zero or one update cannot hold duplicate keys.
            if (chunk.size() <= 1) {
                return List.of(chunk);
            }

            // A LinkedHashMap keeps each key at its first position even when its value is
            // replaced; key equality uses Tuple equals and hashCode.
            Map<Tuple, DrUpdate> latestByKey = new LinkedHashMap<>();

            for (DrUpdate update : chunk) {
                Tuple key = update.key();
                var existing = latestByKey.putIfAbsent(key, update);

                // The later update replaces the kept one only if overridesExistingVersion accepts
                // it: same data center with an equal or newer version, or any different data
                // center.
                if (existing != null
                        && DrConflictResolutionRules.overridesExistingVersion(update.version(), existing.version())) {
                    latestByKey.put(key, update);
                }
            }

            return List.of(new DrChunk(new ArrayList<>(latestByKey.values())));
        }
    }
}
