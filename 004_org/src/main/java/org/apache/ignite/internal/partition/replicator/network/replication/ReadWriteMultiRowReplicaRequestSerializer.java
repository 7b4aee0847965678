/*
 * Writes a multi-row read-write replica request as a header followed by thirteen fields in a fixed
 * order, and can resume partway through. Each field write that reports false makes writeMessage
 * return false without advancing the writer's state. The next call then re-enters the switch at
 * the same field, and cases fall through so one call can write many fields.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

class ReadWriteMultiRowReplicaRequestSerializer implements MessageSerializer<ReadWriteMultiRowReplicaRequest> {
    /**
     * Serializer instance.
     */
    public static final ReadWriteMultiRowReplicaRequestSerializer INSTANCE = new ReadWriteMultiRowReplicaRequestSerializer();

    /**
     * Private so that INSTANCE is the only serializer, which is shared by every request instance.
     */
    private ReadWriteMultiRowReplicaRequestSerializer() {
        // No-op.
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ReadWriteMultiRowReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // The cast means only ReadWriteMultiRowReplicaRequestImpl instances can be written.
        ReadWriteMultiRowReplicaRequestImpl message = (ReadWriteMultiRowReplicaRequestImpl) msg;

        // The header is written at most once per message, even when writeMessage is called again
        // to resume.
        if (!writer.isHeaderWritten()) {
            // The value 13 matches the thirteen states 0 to 12 below; it must change whenever a
            // field is added or removed.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 13)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // No case ends in break, so writing continues from the saved state through every later
        // field in one pass.
        switch (writer.state()) {
            case 0:
                if (!writer.writeList("binaryTuples", message.binaryTuples(), MessageCollectionItemType.BYTE_BUFFER)) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeUuid("coordinatorId", message.coordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeBitSet("deleted", message.deleted())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeBoxedLong("enlistmentConsistencyToken", message.enlistmentConsistencyToken())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeBoolean("full", message.full())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeMessage("groupId", message.groupId())) {
                    return false;
                }

                writer.incrementState();

            case 7:
                // A null type is written as 0 and any other as its ordinal plus one; for example,
                // the first constant (ordinal 0) goes out as 1, so a reader can tell it apart from
                // null.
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
                if (!writer.writeBoolean("skipDelayedAck", message.skipDelayedAck())) {
                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeInt("tableId", message.tableId())) {
                    return false;
                }

                writer.incrementState();

            case 11:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp())) {
                    return false;
                }

                writer.incrementState();

            case 12:
                if (!writer.writeUuid("transactionId", message.transactionId())) {
                    return false;
                }

                writer.incrementState();

        }

        // Reached only after state 12 completes, meaning the whole message has been written.
        return true;
    }
}
