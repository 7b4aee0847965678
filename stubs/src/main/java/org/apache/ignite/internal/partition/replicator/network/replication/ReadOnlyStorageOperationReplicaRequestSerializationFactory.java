// Stand-in for the host platform's generated serialization factory of ReadOnlyStorageOperationReplicaRequest (group 9, type 32767).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadOnlyStorageOperationReplicaRequestSerializationFactory implements MessageSerializationFactory<ReadOnlyStorageOperationReplicaRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public ReadOnlyStorageOperationReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<ReadOnlyStorageOperationReplicaRequest> createDeserializer() {
        return new ReadOnlyStorageOperationReplicaRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<ReadOnlyStorageOperationReplicaRequest> createSerializer() {
        return ReadOnlyStorageOperationReplicaRequestSerializer.INSTANCE;
    }
}
