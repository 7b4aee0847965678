/*
 * Rebuilds a ReadWriteMultiRowReplicaRequest from a MessageReader one field at a time, storing
 * each value in a builder obtained from the messages factory. Thirteen fields are read in fixed
 * alphabetical order, from binaryTuples to transactionId. The reader's state counter lets a call
 * that runs out of input return false and later resume at the unfinished field. getMessage()
 * builds the request from whatever values the builder holds at that moment.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * MessageDeserializer for {@link ReadWriteMultiRowReplicaRequest}.
 */
class ReadWriteMultiRowReplicaRequestDeserializer implements MessageDeserializer<ReadWriteMultiRowReplicaRequest> {
    /** Builder instance. */
    private final ReadWriteMultiRowReplicaRequestBuilder msg;

    /**
     * Default constructor.
     *
     * @param messageFactory MessageFactory.
     */
    ReadWriteMultiRowReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        // A single builder is created per deserializer, and values accumulate in it across
        // readMessage calls, so each instance serves the reading of one message.
        this.msg = messageFactory.readWriteMultiRowReplicaRequest();
    }

    @Override
    public Class<ReadWriteMultiRowReplicaRequest> klass() {
        return ReadWriteMultiRowReplicaRequest.class;
    }

    @Override
    public ReadWriteMultiRowReplicaRequest getMessage() {
        // Each call invokes build() on the shared builder, so a call before reading has finished
        // sees only the fields set so far.
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result from beforeMessageRead stops reading at once, with no fields consumed.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // As with the writer, cases fall through without break, and the reader's saved state picks
        // the first field still to be read.
        switch (reader.state()) {
            case 0:
                List<ByteBuffer> binaryTuplesVal = reader.readList("binaryTuples", MessageCollectionItemType.BYTE_BUFFER);

                // When isLastRead is false, the value is incomplete: it is discarded, the state
                // stays put, and the same field is read again on the next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.binaryTuples(binaryTuplesVal);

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
                // The interface marks deleted as nullable, so a null bit set is passed to the
                // builder as read.
                BitSet deleteVal = reader.readBitSet("deleted");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.deleted(deleteVal);

                reader.incrementState();
            case 4:
                Long enlistmentConsistencyTokenVal = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.enlistmentConsistencyToken(enlistmentConsistencyTokenVal);

                reader.incrementState();

            case 5:
                boolean fullVal = reader.readBoolean("full");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(fullVal);

                reader.incrementState();

            case 6:
                ReplicationGroupIdMessage groupIdVal = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupIdVal);

                reader.incrementState();

            case 7:
                int requestTypeEnumOrdinal = reader.readInt("requestType");

                if (!reader.isLastRead()) {
                    return false;
                }

                // This reverses the writer's encoding: 0 becomes null, and any other n becomes
                // fromOrdinal(n - 1). For example, 3 maps to fromOrdinal(2).
                RequestType requestTypeVal = requestTypeEnumOrdinal == 0 ? null : RequestType.fromOrdinal(requestTypeEnumOrdinal - 1);

                msg.requestType(requestTypeVal);

                reader.incrementState();

            case 8:
                int schemaVersionVal = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.schemaVersion(schemaVersionVal);

                reader.incrementState();

            case 9:
                boolean skipDelayedAckVal = reader.readBoolean("skipDelayedAck");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.skipDelayedAck(skipDelayedAckVal);

                reader.incrementState();

            case 10:
                int tableIdVal = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tableIdVal);

                reader.incrementState();

            case 11:
                HybridTimestamp timestampVal = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestamp(timestampVal);

                reader.incrementState();

            case 12:
                UUID transactionIdVal = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionIdVal);

                // After this increment the state is 13, past every case, so a later call goes
                // straight to afterMessageRead.
                reader.incrementState();

        }

        // The reader's final check for this message class decides the overall result once all
        // fields have been read.
        return reader.afterMessageRead(ReadWriteMultiRowReplicaRequest.class);
    }
}
