// Stand-in for the host platform's generated deserializer of ReadOnlyIntervalScanRetrieveBatchReplicaRequest: it reads the fields in the order its serializer writes them.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

class ReadOnlyIntervalScanRetrieveBatchReplicaRequestDeserializer implements MessageDeserializer<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> {
    private final ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder msg;

    ReadOnlyIntervalScanRetrieveBatchReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.readOnlyIntervalScanRetrieveBatchReplicaRequest();
    }

    @Override
    public Class<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> klass() {
        return ReadOnlyIntervalScanRetrieveBatchReplicaRequest.class;
    }

    @Override
    public ReadOnlyIntervalScanRetrieveBatchReplicaRequest getMessage() {
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                int batchSize = reader.readInt("batchSize");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.batchSize(batchSize);

                reader.incrementState();

            case 1:
                UUID coordinatorId = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.coordinatorId(coordinatorId);

                reader.incrementState();

            case 2:
                ReplicationGroupIdMessage groupId = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupId);

                reader.incrementState();

            case 3:
                HybridTimestamp lowerBoundTimestamp = reader.readHybridTimestamp("lowerBoundTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lowerBoundTimestamp(lowerBoundTimestamp);

                reader.incrementState();

            case 4:
                HybridTimestamp readTimestamp = reader.readHybridTimestamp("readTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.readTimestamp(readTimestamp);

                reader.incrementState();

            case 5:
                long scanId = reader.readLong("scanId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.scanId(scanId);

                reader.incrementState();

            case 6:
                UUID transactionId = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionId);

                reader.incrementState();

            case 7:
                boolean usePrimary = reader.readBoolean("usePrimary");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.usePrimary(usePrimary);

                reader.incrementState();

        }

        return reader.afterMessageRead(ReadOnlyIntervalScanRetrieveBatchReplicaRequest.class);
    }
}
