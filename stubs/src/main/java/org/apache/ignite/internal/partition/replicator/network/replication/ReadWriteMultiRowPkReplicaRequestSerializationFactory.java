// Stand-in for the host platform's generated serialization factory of ReadWriteMultiRowPkReplicaRequest (group 9, type 20).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadWriteMultiRowPkReplicaRequestSerializationFactory implements MessageSerializationFactory<ReadWriteMultiRowPkReplicaRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public ReadWriteMultiRowPkReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<ReadWriteMultiRowPkReplicaRequest> createDeserializer() {
        return new ReadWriteMultiRowPkReplicaRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<ReadWriteMultiRowPkReplicaRequest> createSerializer() {
        return ReadWriteMultiRowPkReplicaRequestSerializer.INSTANCE;
    }
}
