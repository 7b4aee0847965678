// Stand-in for the host platform's internal (partitioned) table.
package org.apache.ignite.internal.table;

import java.util.UUID;
import java.util.concurrent.Flow;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.tx.InternalTransaction;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.BinaryTuplePrefix;
import org.apache.ignite.network.ClusterNode;
import org.jetbrains.annotations.Nullable;

public interface InternalTable {
    MvTableStorage storage();

    /** Read-only scan of a partition at the given timestamp. */
    Flow.Publisher<BinaryRow> scan(int partitionId, InternalTransaction tx, HybridTimestamp readTimestamp, InternalClusterNode recipientNode);

    default String name() {
        throw new UnsupportedOperationException();
    }

    default boolean cache() {
        return false;
    }

    default CompletableFuture<Void> deleteAll(Collection<BinaryRowEx> rows, @Nullable InternalTransaction tx) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException());
    }

    /** Deletes the exact rows; the result is the rows not found. */
    default CompletableFuture<List<BinaryRow>> deleteAllExact(Collection<BinaryRowEx> rows, InternalTransaction tx) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException());
    }

    /** Read-only scan of a sorted index range of a partition. */
    default Flow.Publisher<BinaryRow> scan(int partitionId, UUID txId, HybridTimestamp readTimestamp, ClusterNode recipientNode, int indexId,
            @Nullable BinaryTuplePrefix lowerBound, @Nullable BinaryTuplePrefix upperBound, int flags, int @Nullable [] columnsToInclude,
            UUID coordinatorId) {
        return subscriber -> subscriber.onError(new UnsupportedOperationException());
    }

    /** Scan of a partition's rows with their row ids that changed between the two timestamps (all rows when {@code from} is the minimum). */
    Flow.Publisher<BinaryRowAndRowId> scanInterval(int partitionId, UUID txId, HybridTimestamp from, HybridTimestamp to,
            InternalClusterNode recipientNode, UUID coordinatorId);
}
