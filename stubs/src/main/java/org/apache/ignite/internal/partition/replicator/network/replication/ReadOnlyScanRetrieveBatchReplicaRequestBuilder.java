// Stand-in for the host platform's generated builder of ReadOnlyScanRetrieveBatchReplicaRequest.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlyScanRetrieveBatchReplicaRequestBuilder {
    ReadOnlyScanRetrieveBatchReplicaRequestBuilder batchSize(int batchSize);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder columnsToInclude(BitSet columnsToInclude);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder exactKey(BinaryTupleMessage exactKey);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder flags(int flags);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder indexToUse(Integer indexToUse);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder lowerBoundPrefix(BinaryTupleMessage lowerBoundPrefix);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder scanId(long scanId);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder tableId(int tableId);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder transactionId(UUID transactionId);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder upperBoundPrefix(BinaryTupleMessage upperBoundPrefix);

    ReadOnlyScanRetrieveBatchReplicaRequestBuilder usePrimary(boolean usePrimary);

    int batchSize();

    BitSet columnsToInclude();

    UUID coordinatorId();

    BinaryTupleMessage exactKey();

    int flags();

    ReplicationGroupIdMessage groupId();

    Integer indexToUse();

    BinaryTupleMessage lowerBoundPrefix();

    HybridTimestamp readTimestamp();

    long scanId();

    int tableId();

    UUID transactionId();

    BinaryTupleMessage upperBoundPrefix();

    boolean usePrimary();

    ReadOnlyScanRetrieveBatchReplicaRequest build();
}
