// Stand-in for the host platform's generated serialization factory of ReadOnlyScanRetrieveBatchReplicaRequest (group 9, type 9); the one-node messaging delivers it locally.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadOnlyScanRetrieveBatchReplicaRequestSerializationFactory extends LocalMessageSerializationFactory {
    public ReadOnlyScanRetrieveBatchReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        super(9, 9);
    }
}
