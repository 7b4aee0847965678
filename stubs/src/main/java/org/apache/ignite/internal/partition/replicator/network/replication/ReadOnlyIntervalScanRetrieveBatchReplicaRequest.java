// Stand-in for the host platform's network message ReadOnlyIntervalScanRetrieveBatchReplicaRequest (the getters of its generated ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl).
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlyIntervalScanRetrieveBatchReplicaRequest extends NetworkMessage {
    int batchSize();

    UUID coordinatorId();

    ReplicationGroupIdMessage groupId();

    HybridTimestamp lowerBoundTimestamp();

    HybridTimestamp readTimestamp();

    long scanId();

    UUID transactionId();

    boolean usePrimary();
}
