// Stand-in for the host platform's generated serialization factory of ReadWriteMultiRowReplicaRequest (group 9, type 1).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadWriteMultiRowReplicaRequestSerializationFactory implements MessageSerializationFactory<ReadWriteMultiRowReplicaRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public ReadWriteMultiRowReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<ReadWriteMultiRowReplicaRequest> createDeserializer() {
        return new ReadWriteMultiRowReplicaRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<ReadWriteMultiRowReplicaRequest> createSerializer() {
        return ReadWriteMultiRowReplicaRequestSerializer.INSTANCE;
    }
}
