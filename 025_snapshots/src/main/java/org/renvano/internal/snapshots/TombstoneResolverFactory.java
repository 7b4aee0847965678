package org.renvano.internal.snapshots;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;

/** Creates the tombstone resolvers of the partitions of one table. */
class TombstoneResolverFactory {
    /** Scans the snapshot tombstones of a partition between two timestamps. */
    @FunctionalInterface
    interface TombstoneScanner {
        Cursor<Tombstone> scan(int partitionId, @Nullable HybridTimestamp from, @Nullable HybridTimestamp to);
    }

    private final TombstoneScanner scanner;

    TombstoneResolverFactory(TombstoneScanner scanner) {
        this.scanner = scanner;
    }

    /** Resolver over the tombstones of the partition between the two timestamps. */
    TableTombstoneResolver create(int partitionId, @Nullable HybridTimestamp from, @Nullable HybridTimestamp to) {
        return new TableTombstoneResolver(scanner.scan(partitionId, from, to));
    }
}
