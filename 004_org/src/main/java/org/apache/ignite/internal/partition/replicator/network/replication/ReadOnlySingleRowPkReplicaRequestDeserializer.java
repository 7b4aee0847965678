/*
 * Reads a single-row primary-key read-only request from a MessageReader into a builder taken from
 * the message factory. It works as a resumable state machine, one state per field: groupId,
 * primaryKey, readTimestamp, requestType, schemaVersion, tableId and usePrimary. When a field
 * cannot be fully read yet, readMessage returns false, and the next call starts again at that
 * field. getMessage builds the result from the builder once reading has finished.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

class ReadOnlySingleRowPkReplicaRequestDeserializer implements MessageDeserializer<ReadOnlySingleRowPkReplicaRequest> {
    private final ReadOnlySingleRowPkReplicaRequestBuilder msg;

    ReadOnlySingleRowPkReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        // Each deserializer holds one builder, so one instance assembles the fields of one
        // incoming message.
        msg = messageFactory.readOnlySingleRowPkReplicaRequest();
    }

    @Override
    public Class<ReadOnlySingleRowPkReplicaRequest> klass() {
        return ReadOnlySingleRowPkReplicaRequest.class;
    }

    @Override
    public ReadOnlySingleRowPkReplicaRequest getMessage() {
        // Builds from the fields set so far, so it gives the complete message only after
        // readMessage has returned true.
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result means the reader is not ready to read fields yet, so the caller must call
        // again later.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // There are no breaks, so cases fall through; the reader keeps the state between calls, so
        // a resumed read re-enters the field it could not finish.
        switch (reader.state()) {
            case 0:
                ReplicationGroupIdMessage tmp;

                tmp = reader.readMessage("groupId");

                // A value from an incomplete read is dropped before it reaches the builder; the
                // same field is read again on the next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(tmp);

                reader.incrementState();

            case 1:
                ByteBuffer tmp0;

                // The primary key arrives as raw bytes and is passed to the builder without being
                // interpreted here.
                tmp0 = reader.readByteBuffer("primaryKey");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.primaryKey(tmp0);

                reader.incrementState();

            case 2:
                HybridTimestamp tmp1;

                tmp1 = reader.readHybridTimestamp("readTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.readTimestamp(tmp1);

                reader.incrementState();

            case 3:
                RequestType tmp2;
                int ordinalShifted;

                // The enum travels as an int; for example, a value of 3 is decoded by
                // fromOrdinal(2), and 0 becomes null.
                ordinalShifted = reader.readInt("requestType");

                if (!reader.isLastRead()) {
                    return false;
                }

                // Zero encodes null, other values are the ordinal shifted by one.
                tmp2 = ordinalShifted == 0 ? null : RequestType.fromOrdinal(ordinalShifted - 1);

                msg.requestType(tmp2);

                reader.incrementState();

            case 4:
                int tmp3;

                tmp3 = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.schemaVersion(tmp3);

                reader.incrementState();

            case 5:
                int tmp4;

                tmp4 = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tmp4);

                reader.incrementState();

            case 6:
                boolean tmp5;

                // This is the last field; after it, the state has passed every case, so a later
                // call falls straight to the final check.
                tmp5 = reader.readBoolean("usePrimary");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.usePrimary(tmp5);

                reader.incrementState();

        }

        // Whether reading succeeded is decided by the reader's final check for this message class,
        // not by reaching the end of the switch.
        return reader.afterMessageRead(ReadOnlySingleRowPkReplicaRequest.class);
    }
}
