/*
 * Writes a ReadWriteMultiRowPkReplicaRequestImpl into a MessageWriter as a resumable state
 * machine: a header once, then twelve fields in fixed alphabetical order. The writer's state
 * counter records how many fields are already written. When a write does not fit, the method
 * returns false, and the next call resumes at that same field.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * MessageSerializer for {@link ReadWriteMultiRowPkReplicaRequestImpl}.
 */
class ReadWriteMultiRowPkReplicaRequestSerializer implements MessageSerializer<ReadWriteMultiRowPkReplicaRequest> {
    /**
     * Instance of the serializer.
     */
    public static final ReadWriteMultiRowPkReplicaRequestSerializer INSTANCE = new ReadWriteMultiRowPkReplicaRequestSerializer();

    /**
     * Private constructor.
     */
    private ReadWriteMultiRowPkReplicaRequestSerializer() {
    }

    @Override
    public boolean writeMessage(ReadWriteMultiRowPkReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // Only the Impl class is supported; any other implementation of the interface fails here
        // with a ClassCastException.
        ReadWriteMultiRowPkReplicaRequestImpl message = (ReadWriteMultiRowPkReplicaRequestImpl) msg;

        // The writer's header flag makes sure a resumed call never writes the header a second
        // time.
        if (!writer.isHeaderWritten()) {
            // The third argument, 12, matches the number of field cases below, 0 through 11.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 12)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // No case ends with break, so execution starts at the saved state and falls through to the
        // end. For example, if writing primaryKeys fails at state 5, the method returns false with
        // the state left at 5, and the next call jumps straight to case 5.
        switch (writer.state()) {
            case 0:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId())) {
                    return false;
                }

                // The state advances only after a successful write, so a field that did not fit is
                // retried in full on the next call.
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
                if (!writer.writeList("primaryKeys", message.primaryKeys(), MessageCollectionItemType.BYTE_BUFFER)) {
                    return false;
                }

                writer.incrementState();

            case 6:
                // The enum is sent as ordinal plus one, with 0 kept for null; a constant with
                // ordinal 2 goes out as 3. Reordering RequestType constants changes the values
                // sent on the wire.
                int requestTypeEnumOrdinal = message.requestType() == null ? 0 : message.requestType().ordinal() + 1;
                if (!writer.writeInt("requestType", requestTypeEnumOrdinal)) {
                    return false;
                }

                writer.incrementState();

            case 7:
                if (!writer.writeInt("schemaVersion", message.schemaVersion())) {
                    return false;
                }

                writer.incrementState();

            case 8:
                if (!writer.writeBoolean("skipDelayedAck", message.skipDelayedAck())) {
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

        // Reached only after every field from the resumed state through transactionId has been
        // written.
        return true;
    }
}
