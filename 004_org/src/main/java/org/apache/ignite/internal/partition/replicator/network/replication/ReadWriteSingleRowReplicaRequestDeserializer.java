/*
 * Rebuilds a single-row read-write replica request from a MessageReader, one field at a time, into
 * a builder held for the life of the deserializer. readMessage can be called repeatedly as more
 * bytes arrive: the reader keeps the index of the next field, and a false return means the input
 * ran out and the call must be repeated later. Once readMessage returns true, getMessage builds
 * the finished request from the builder.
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
 * Message deserializer implementation for {@link ReadWriteSingleRowReplicaRequest} interface.
 *
 * @see ReadWriteSingleRowReplicaRequest
 * @see MessageDeserializer
 */
class ReadWriteSingleRowReplicaRequestDeserializer implements MessageDeserializer<ReadWriteSingleRowReplicaRequest> {
    /**
     * Accumulates decoded fields across calls to readMessage, so a field read in an earlier call
     * is not read again.
     */
    private final ReadWriteSingleRowReplicaRequestBuilder msg;

    /** Creates a deserializer that fills a builder obtained from the given factory. */
    ReadWriteSingleRowReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.readWriteSingleRowReplicaRequest();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ReadWriteSingleRowReplicaRequest> klass() {
        return ReadWriteSingleRowReplicaRequest.class;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteSingleRowReplicaRequest getMessage() {
        // Should be called only after readMessage has returned true, since before that the builder
        // holds only some of the fields.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result stops here with no field read, to be retried on a later call.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Fields are read in alphabetical order of their names; cases fall through so a resumed
        // call starts at the saved index and continues to the end.
        switch (reader.state()) {
            case 0:
                ByteBuffer binaryTupleVal = reader.readByteBuffer("binaryTuple");

                // If the value was only partly available, the state is left unchanged so the next
                // call returns to this field; the same check follows every read below.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.binaryTuple(binaryTupleVal);

                reader.incrementState();

            case 1:
                TablePartitionIdMessage commitPartitionIdVal = reader.readMessage("commitPartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(commitPartitionIdVal);

                reader.incrementState();

            case 2:
                UUID coordinatorIdVal = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.coordinatorId(coordinatorIdVal);

                reader.incrementState();

            case 3:
                Long enlistmentConsistencyTokenVal = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.enlistmentConsistencyToken(enlistmentConsistencyTokenVal);

                reader.incrementState();

            case 4:
                boolean fullVal = reader.readBoolean("full");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(fullVal);

                reader.incrementState();

            case 5:
                ReplicationGroupIdMessage groupIdVal = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupIdVal);

                reader.incrementState();

            case 6:
                int requestTypeVal = reader.readInt("requestType");

                if (!reader.isLastRead()) {
                    return false;
                }

                // 0 stands for no type, and any other value is shifted down by one before lookup,
                // so 3 gives RequestType.fromOrdinal(2).
                msg.requestType(requestTypeVal == 0 ? null : RequestType.fromOrdinal(requestTypeVal - 1));

                reader.incrementState();

            case 7:
                int schemaVersionVal = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.schemaVersion(schemaVersionVal);

                reader.incrementState();

            case 8:
                int tableIdVal = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tableIdVal);

                reader.incrementState();

            case 9:
                HybridTimestamp timestampVal = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestamp(timestampVal);

                reader.incrementState();

            case 10:
                UUID transactionIdVal = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionIdVal);

                reader.incrementState();

        }

        // After all fields are in, the reader confirms the end of the message, and its result
        // becomes the return value.
        return reader.afterMessageRead(ReadWriteSingleRowReplicaRequest.class);
    }

}
