/*
 * Writes a single-row read-only request into a MessageWriter in a fixed field order, one field per
 * state. Writing can stop partway and resume. Each call returns false when the writer cannot take
 * the current piece, and the writer's header flag and state counter record where the next call
 * continues.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer for the {@link ReadOnlySingleRowPkReplicaRequestImpl}.
 */
class ReadOnlySingleRowPkReplicaRequestSerializer implements MessageSerializer<ReadOnlySingleRowPkReplicaRequest> {
    /**
     * The constant containing an instance of the current serializer.
     */
    public static final ReadOnlySingleRowPkReplicaRequestSerializer INSTANCE = new ReadOnlySingleRowPkReplicaRequestSerializer();

    /**
     * Private constructor to prevent instantiation from outside the class.
     */
    private ReadOnlySingleRowPkReplicaRequestSerializer() {}

    @Override
    public boolean writeMessage(ReadOnlySingleRowPkReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // The cast expects an instance of ReadOnlySingleRowPkReplicaRequestImpl; any other
        // implementation of the interface fails with ClassCastException.
        ReadOnlySingleRowPkReplicaRequestImpl message = (ReadOnlySingleRowPkReplicaRequestImpl) msg;

        // The header is written once; the flag keeps a resumed call from writing it again.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 7)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // Cases fall through on purpose: a fresh write starts at 0 and runs to the end, while a
        // resumed write jumps straight to the field that did not fit last time. The field order
        // here, alphabetical by name, defines the wire layout.
        switch (writer.state()) {
            case 0:
                if (!writer.writeMessage("groupId", message.groupId())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeByteBuffer("primaryKey", message.primaryKey())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeHybridTimestamp("readTimestamp", message.readTimestamp())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                // Ordinal is shifted by one so that 0 stands for null.
                int requestTypeEnumVal = message.requestType() == null ? 0 : message.requestType().ordinal() + 1;

                if (!writer.writeInt("requestType", requestTypeEnumVal)) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeInt("schemaVersion", message.schemaVersion())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeInt("tableId", message.tableId())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeBoolean("usePrimary", message.usePrimary())) {
                    return false;
                }

                // After the last field the state is one past case 6, and the method returns true
                // to report the message complete.
                writer.incrementState();

        }

        return true;
    }
}
