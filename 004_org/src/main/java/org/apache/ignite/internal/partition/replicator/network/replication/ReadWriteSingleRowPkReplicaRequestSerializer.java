/*
 * Writes a read-write primary-key request to a MessageWriter as a header followed by eleven fields
 * in a fixed order, and can stop and resume when the writer runs out of room. writeMessage returns
 * false whenever a write does not complete. The writer keeps the header flag and the field index,
 * so the next call with the same writer picks up at the unfinished field. It returns true once
 * every field has been written.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class ReadWriteSingleRowPkReplicaRequestSerializer implements MessageSerializer<ReadWriteSingleRowPkReplicaRequest> {
    /**
     * Single shared instance; the class has no fields of its own, because all progress is held by
     * the writer.
     */
    public static final ReadWriteSingleRowPkReplicaRequestSerializer INSTANCE = new ReadWriteSingleRowPkReplicaRequestSerializer();

    private ReadWriteSingleRowPkReplicaRequestSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ReadWriteSingleRowPkReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // Only the concrete implementation is accepted; any other implementation of the interface
        // fails here with a ClassCastException.
        var message = (ReadWriteSingleRowPkReplicaRequestImpl) msg;

        // The header is written once per message; on a resumed call the flag is already set and
        // this block is skipped.
        if (!writer.isHeaderWritten()) {
            // The last header argument is the number of fields.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 11)) {
                return false;
            }
            writer.onHeaderWritten();
        }

        // Cases have no break on purpose: entering at the saved index runs that field and every
        // later one, and incrementState after each success records where to resume.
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
                if (!writer.writeByteBuffer("primaryKey", message.primaryKey())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                // A null type is sent as 0 and any other type as its ordinal plus one, so a type
                // with ordinal 2 goes out as 3.
                var requestTypeState = message.requestType() == null ? 0 : message.requestType().ordinal() + 1;
                if (!writer.writeInt("requestType", requestTypeState)) {
                    return false;
                }

                writer.incrementState();

            case 7:
                if (!writer.writeInt("schemaVersion", message.schemaVersion())) {
                    return false;
                }

                writer.incrementState();

            case 8:
                if (!writer.writeInt("tableId", message.tableId())) {
                    return false;
                }

                writer.incrementState();

            case 9:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp())) {
                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeUuid("transactionId", message.transactionId())) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
