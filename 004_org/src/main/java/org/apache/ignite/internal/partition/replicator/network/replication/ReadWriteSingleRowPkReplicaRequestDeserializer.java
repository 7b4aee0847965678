/*
 * Reads a read-write request for a single row keyed by primary key from a MessageReader, in eleven
 * resumable steps. Each decoded field is stored into a builder obtained from the messages factory.
 * The reader keeps the step index, so readMessage can return false partway through when input runs
 * short and be called again later to continue. The builder keeps the values decoded so far between
 * those calls. Once readMessage has returned true, getMessage turns the builder into the finished
 * message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

/**
 * Marshaller for {@link ReadWriteSingleRowPkReplicaRequestImpl}.
 */
@SuppressWarnings("unused")
class ReadWriteSingleRowPkReplicaRequestDeserializer implements MessageDeserializer<ReadWriteSingleRowPkReplicaRequest> {
    /**
     * Accumulates decoded field values across partial reads; nothing in this class resets it.
     */
    private final ReadWriteSingleRowPkReplicaRequestBuilder msg;

    /**
     * Constructor.
     */
    ReadWriteSingleRowPkReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.readWriteSingleRowPkReplicaRequest();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ReadWriteSingleRowPkReplicaRequest> klass() {
        return ReadWriteSingleRowPkReplicaRequest.class;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteSingleRowPkReplicaRequest getMessage() {
        // Builds from whatever has been set so far. Per the builder contract, build throws
        // NullPointerException if a non-nullable field is still unset, so call this only after
        // readMessage has returned true.
        return msg.build();
    }

    /** {@inheritDoc} */
    @SuppressWarnings("EnumEqualsIdentity")
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // Gives the reader a chance to refuse before any field is read; false means it cannot
        // proceed yet.
        if (!reader.beforeMessageRead()) {

            return false;
        }

        // Fall-through switch: each case reads one field, stores it and advances the state, so a
        // resumed call starts at the first field not yet fully read. The case order must match the
        // order in which the fields were written.
        switch (reader.state()) {
            case 0:
                TablePartitionIdMessage commitPartitionIdMessage;

                commitPartitionIdMessage = (TablePartitionIdMessage) reader.readMessage("commitPartitionId");

                // isLastRead is false when the value was not fully available. Returning without
                // storing or advancing makes the next call read this field again.
                if (!reader.isLastRead()) {

                    return false;
                }

                msg.commitPartitionId(commitPartitionIdMessage);

                reader.incrementState();

            case 1:
                UUID coordinatorId;

                coordinatorId = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.coordinatorId(coordinatorId);

                reader.incrementState();

            case 2:
                Long enlistmentConsistencyToken;

                enlistmentConsistencyToken = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.enlistmentConsistencyToken(enlistmentConsistencyToken);

                reader.incrementState();

            case 3:
                boolean full;

                full = reader.readBoolean("full");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.full(full);

                reader.incrementState();

            case 4:
                ReplicationGroupIdMessage groupIdMessage;

                groupIdMessage = (ReplicationGroupIdMessage) reader.readMessage("groupId");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.groupId(groupIdMessage);

                reader.incrementState();

            case 5:
                ByteBuffer primaryKey;

                primaryKey = reader.readByteBuffer("primaryKey");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.primaryKey(primaryKey);

                reader.incrementState();

            case 6:
                RequestType requestType;

                // The enum travels as an int rather than as a RequestType object.
                int requestTypeOrd;

                requestTypeOrd = reader.readInt("requestType");

                if (!reader.isLastRead()) {

                    return false;
                }

                // Ordinal is shifted by one so that zero stands for null.
                requestType = requestTypeOrd == 0 ? null : RequestType.fromOrdinal(requestTypeOrd - 1);

                // For example, a read value of 3 yields RequestType.fromOrdinal(2), while a read
                // value of 0 yields null.
                msg.requestType(requestType);

                reader.incrementState();

            case 7:
                int schemaVersion;

                schemaVersion = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.schemaVersion(schemaVersion);

                reader.incrementState();

            case 8:
                int tableId;

                tableId = reader.readInt("tableId");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.tableId(tableId);

                reader.incrementState();

            case 9:
                HybridTimestamp timestamp;

                timestamp = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.timestamp(timestamp);

                reader.incrementState();

            case 10:
                UUID transactionId;

                transactionId = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {

                    return false;
                }

                msg.transactionId(transactionId);

                reader.incrementState();

        }

        // Reached after the state passes 10. The final result comes from the reader, which is
        // given the message class for its end-of-message handling.
        return reader.afterMessageRead(ReadWriteSingleRowPkReplicaRequest.class);
    }
}
