/*
 * Declares a fluent builder for a read-write scan batch request, in which each setter returns the
 * builder for chaining and a matching getter reads the value back. Fields marked @Nullable are
 * optional, while the rest are plain or boxed values. build() produces the finished request from
 * whatever has been set.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link ReadWriteScanRetrieveBatchReplicaRequest}.
 */
public interface ReadWriteScanRetrieveBatchReplicaRequestBuilder {
    /**
     * A primitive value, so an implementation cannot tell an unset value from one set explicitly.
     */
    ReadWriteScanRetrieveBatchReplicaRequestBuilder batchSize(int val);

    int batchSize();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder columnsToInclude(@Nullable BitSet val);

    @Nullable BitSet columnsToInclude();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage val);

    TablePartitionIdMessage commitPartitionId();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID val);

    UUID coordinatorId();

    /**
     * Boxed Long, unlike the primitive numeric fields, so an unset value can be seen as null.
     */
    ReadWriteScanRetrieveBatchReplicaRequestBuilder enlistmentConsistencyToken(Long val);

    Long enlistmentConsistencyToken();

    /**
     * Optional tuple message, as are lowerBoundPrefix and upperBoundPrefix below.
     */
    ReadWriteScanRetrieveBatchReplicaRequestBuilder exactKey(@Nullable BinaryTupleMessage val);

    @Nullable BinaryTupleMessage exactKey();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder flags(int val);

    int flags();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder full(boolean val);

    boolean full();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage val);

    ReplicationGroupIdMessage groupId();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder indexToUse(@Nullable Integer val);

    @Nullable Integer indexToUse();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder lowerBoundPrefix(@Nullable BinaryTupleMessage val);

    @Nullable BinaryTupleMessage lowerBoundPrefix();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder scanId(long val);

    long scanId();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder tableId(int val);

    int tableId();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder timestamp(@Nullable HybridTimestamp val);

    @Nullable HybridTimestamp timestamp();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder transactionId(UUID val);

    UUID transactionId();

    ReadWriteScanRetrieveBatchReplicaRequestBuilder upperBoundPrefix(@Nullable BinaryTupleMessage val);

    @Nullable BinaryTupleMessage upperBoundPrefix();

    /**
     * Returns the request type documented on this interface; any checks on required fields are
     * left to the implementation.
     */
    ReadWriteScanRetrieveBatchReplicaRequest build();
}
