// Stand-in for the host platform's generated serialization factory of ContinuousQueryScanRequest (group 9, type 32766).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

public class ContinuousQueryScanRequestSerializationFactory implements MessageSerializationFactory<ContinuousQueryScanRequest> {
    private final PartitionReplicationMessagesFactory messageFactory;

    public ContinuousQueryScanRequestSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<ContinuousQueryScanRequest> createDeserializer() {
        return new ContinuousQueryScanRequestDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<ContinuousQueryScanRequest> createSerializer() {
        return ContinuousQueryScanRequestSerializer.INSTANCE;
    }
}
