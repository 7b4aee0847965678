// Stand-in for the host platform's network message ReadWriteScanRetrieveBatchReplicaRequest (the getters of its generated ReadWriteScanRetrieveBatchReplicaRequestImpl).
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

public interface ReadWriteScanRetrieveBatchReplicaRequest extends NetworkMessage {
    int batchSize();

    BitSet columnsToInclude();

    TablePartitionIdMessage commitPartitionId();

    UUID coordinatorId();

    Long enlistmentConsistencyToken();

    BinaryTupleMessage exactKey();

    int flags();

    boolean full();

    ReplicationGroupIdMessage groupId();

    Integer indexToUse();

    BinaryTupleMessage lowerBoundPrefix();

    long scanId();

    int tableId();

    HybridTimestamp timestamp();

    UUID transactionId();

    BinaryTupleMessage upperBoundPrefix();
}
