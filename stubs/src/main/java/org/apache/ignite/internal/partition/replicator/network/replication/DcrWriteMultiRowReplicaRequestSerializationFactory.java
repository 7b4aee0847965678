// Stand-in for the host platform's generated serialization factory of DcrWriteMultiRowReplicaRequest (group 9, type 32764).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class DcrWriteMultiRowReplicaRequestSerializationFactory implements MessageSerializationFactory<DcrWriteMultiRowReplicaRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public DcrWriteMultiRowReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<DcrWriteMultiRowReplicaRequest> createDeserializer() {
        return new DcrWriteMultiRowReplicaRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<DcrWriteMultiRowReplicaRequest> createSerializer() {
        return DcrWriteMultiRowReplicaRequestSerializer.INSTANCE;
    }
}
