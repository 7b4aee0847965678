// Stand-in for the host platform's generated deserializer of ReadOnlyScanRetrieveBatchReplicaRequest: it reads the fields in the order its serializer writes them.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

class ReadOnlyScanRetrieveBatchReplicaRequestDeserializer implements MessageDeserializer<ReadOnlyScanRetrieveBatchReplicaRequest> {
    private final ReadOnlyScanRetrieveBatchReplicaRequestBuilder msg;

    ReadOnlyScanRetrieveBatchReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.readOnlyScanRetrieveBatchReplicaRequest();
    }

    @Override
    public Class<ReadOnlyScanRetrieveBatchReplicaRequest> klass() {
        return ReadOnlyScanRetrieveBatchReplicaRequest.class;
    }

    @Override
    public ReadOnlyScanRetrieveBatchReplicaRequest getMessage() {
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
                BitSet columnsToInclude = reader.readBitSet("columnsToInclude");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.columnsToInclude(columnsToInclude);

                reader.incrementState();

            case 2:
                UUID coordinatorId = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.coordinatorId(coordinatorId);

                reader.incrementState();

            case 3:
                BinaryTupleMessage exactKey = reader.readMessage("exactKey");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.exactKey(exactKey);

                reader.incrementState();

            case 4:
                int flags = reader.readInt("flags");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.flags(flags);

                reader.incrementState();

            case 5:
                ReplicationGroupIdMessage groupId = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupId);

                reader.incrementState();

            case 6:
                Integer indexToUse = reader.readBoxedInt("indexToUse");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.indexToUse(indexToUse);

                reader.incrementState();

            case 7:
                BinaryTupleMessage lowerBoundPrefix = reader.readMessage("lowerBoundPrefix");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lowerBoundPrefix(lowerBoundPrefix);

                reader.incrementState();

            case 8:
                HybridTimestamp readTimestamp = reader.readHybridTimestamp("readTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.readTimestamp(readTimestamp);

                reader.incrementState();

            case 9:
                long scanId = reader.readLong("scanId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.scanId(scanId);

                reader.incrementState();

            case 10:
                int tableId = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tableId);

                reader.incrementState();

            case 11:
                UUID transactionId = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionId);

                reader.incrementState();

            case 12:
                BinaryTupleMessage upperBoundPrefix = reader.readMessage("upperBoundPrefix");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.upperBoundPrefix(upperBoundPrefix);

                reader.incrementState();

            case 13:
                boolean usePrimary = reader.readBoolean("usePrimary");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.usePrimary(usePrimary);

                reader.incrementState();

        }

        return reader.afterMessageRead(ReadOnlyScanRetrieveBatchReplicaRequest.class);
    }
}
