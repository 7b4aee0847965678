// Stand-in for the host platform's generated serializer of ReadWriteSwapRowReplicaRequest: it writes the fields in the order its deserializer reads them.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class ReadWriteSwapRowReplicaRequestSerializer implements MessageSerializer<ReadWriteSwapRowReplicaRequest> {
    public static final ReadWriteSwapRowReplicaRequestSerializer INSTANCE = new ReadWriteSwapRowReplicaRequestSerializer();

    private ReadWriteSwapRowReplicaRequestSerializer() {
    }

    @Override
    public boolean writeMessage(ReadWriteSwapRowReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        ReadWriteSwapRowReplicaRequestImpl message = (ReadWriteSwapRowReplicaRequestImpl) msg;

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 12)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeUuid("coordinatorId", message.coordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeBoxedLong("enlistmentConsistencyToken", message.enlistmentConsistencyToken())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeBoolean("full", message.full())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeMessage("groupId", message.groupId())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeByteBuffer("newBinaryTuple", message.newBinaryTuple())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeByteBuffer("oldBinaryTuple", message.oldBinaryTuple())) {
                    return false;
                }

                writer.incrementState();

            case 7:
                int requestTypeOrdinal = message.requestType() == null ? 0 : message.requestType().ordinal() + 1;

                if (!writer.writeInt("requestType", requestTypeOrdinal)) {
                    return false;
                }

                writer.incrementState();

            case 8:
                if (!writer.writeInt("schemaVersion", message.schemaVersion())) {
                    return false;
                }

                writer.incrementState();

            case 9:
                if (!writer.writeInt("tableId", message.tableId())) {
                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp())) {
                    return false;
                }

                writer.incrementState();

            case 11:
                if (!writer.writeUuid("transactionId", message.transactionId())) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
