// Stand-in for the host platform's network message ReadOnlyScanRetrieveBatchReplicaRequest (the getters of its generated ReadOnlyScanRetrieveBatchReplicaRequestImpl).
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlyScanRetrieveBatchReplicaRequest extends NetworkMessage {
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
}
