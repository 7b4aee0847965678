// Stand-in for the host platform's generated serialization factory of ReadOnlyIntervalScanRetrieveBatchReplicaRequest (group 9, type 32765); the one-node messaging delivers it locally.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory extends LocalMessageSerializationFactory {
    public ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        super(9, 32765);
    }
}
