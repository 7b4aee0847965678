// Stand-in for the host platform's generated builder of ReadOnlyIntervalScanRetrieveBatchReplicaRequest.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder {
    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder batchSize(int batchSize);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder lowerBoundTimestamp(HybridTimestamp lowerBoundTimestamp);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder scanId(long scanId);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder transactionId(UUID transactionId);

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder usePrimary(boolean usePrimary);

    int batchSize();

    UUID coordinatorId();

    ReplicationGroupIdMessage groupId();

    HybridTimestamp lowerBoundTimestamp();

    HybridTimestamp readTimestamp();

    long scanId();

    UUID transactionId();

    boolean usePrimary();

    ReadOnlyIntervalScanRetrieveBatchReplicaRequest build();
}
