// Stand-in for the host platform's generated serialization factory of ReadOnlyIntervalScanRetrieveBatchReplicaRequest (group 9, type 32765).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory implements MessageSerializationFactory<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> createDeserializer() {
        return new ReadOnlyIntervalScanRetrieveBatchReplicaRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> createSerializer() {
        return ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer.INSTANCE;
    }
}
