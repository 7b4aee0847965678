// Stand-in for the host platform's generated serialization factory of ReadWriteSwapRowReplicaRequest (group 9, type 2); the one-node messaging delivers it locally.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadWriteSwapRowReplicaRequestSerializationFactory extends LocalMessageSerializationFactory {
    public ReadWriteSwapRowReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        super(9, 2);
    }
}
