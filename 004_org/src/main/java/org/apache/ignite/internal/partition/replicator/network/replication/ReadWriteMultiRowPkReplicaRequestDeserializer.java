/*
 * Rebuilds a read-write multi-row primary-key request from a MessageReader, one field per switch
 * case. Each value read goes into a builder that the factory supplies. The reader keeps the state,
 * so a call that runs out of input returns false, and the next call resumes at the same field. The
 * fields are read in alphabetical order of their names, from commitPartitionId to transactionId.
 * getMessage should only be called after readMessage has returned true.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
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
 * Deserializer.
 */
class ReadWriteMultiRowPkReplicaRequestDeserializer implements MessageDeserializer<ReadWriteMultiRowPkReplicaRequest> {
    /**
     * Builder.
     */
    private final ReadWriteMultiRowPkReplicaRequestBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    ReadWriteMultiRowPkReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        // One builder is taken per deserializer and filled field by field across calls to
        // readMessage.
        this.msg = messageFactory.readWriteMultiRowPkReplicaRequest();
    }

    @Override
    public Class<ReadWriteMultiRowPkReplicaRequest> klass() {
        return ReadWriteMultiRowPkReplicaRequest.class;
    }

    @Override
    public ReadWriteMultiRowPkReplicaRequest getMessage() {
        // Building calls the builder's build method with whatever fields have been set so far.
        return (ReadWriteMultiRowPkReplicaRequest) msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // If the reader cannot start or resume the message yet, the method returns false before
        // any field is touched.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The cases fall through, so a call that resumes at state 6 reads requestType and every
        // field after it in the same call.
        switch (reader.state()) {
            case 0:
                TablePartitionIdMessage commitPartitionIdVal = reader.readMessage("commitPartitionId");

                // A false isLastRead means the value was incomplete. The method returns before the
                // setter and incrementState, so this field is read again on the next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(commitPartitionIdVal);

                reader.incrementState();

            case 1:
                UUID coordinatorIdVal = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.coordinatorId(coordinatorIdVal);

                reader.incrementState();

            case 2:
                Long enlistmentConsistencyTokenVal = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.enlistmentConsistencyToken(enlistmentConsistencyTokenVal);

                reader.incrementState();

            case 3:
                boolean fullVal = reader.readBoolean("full");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(fullVal);

                reader.incrementState();

            case 4:
                ReplicationGroupIdMessage groupIdVal = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupIdVal);

                reader.incrementState();

            case 5:
                List<ByteBuffer> primaryKeysVal = reader.readList("primaryKeys", MessageCollectionItemType.BYTE_BUFFER);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.primaryKeys(primaryKeysVal);

                reader.incrementState();

            case 6:
                int requestTypeVal0 = reader.readInt("requestType");

                if (!reader.isLastRead()) {
                    return false;
                }

                // The wire value is the ordinal shifted by one, and 0 stands for null. For
                // example, a value of 3 gives RequestType.fromOrdinal(2), and a value of 0 sets
                // requestType to null.
                RequestType requestTypeVal = requestTypeVal0 == 0 ? null : RequestType.fromOrdinal(requestTypeVal0 - 1);

                msg.requestType(requestTypeVal);

                reader.incrementState();

            case 7:
                int schemaVersionVal = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.schemaVersion(schemaVersionVal);

                reader.incrementState();

            case 8:
                boolean skipDelayedAckVal = reader.readBoolean("skipDelayedAck");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.skipDelayedAck(skipDelayedAckVal);

                reader.incrementState();

            case 9:
                int tableIdVal = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tableIdVal);

                reader.incrementState();

            case 10:
                HybridTimestamp timestampVal = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestamp(timestampVal);

                reader.incrementState();

            case 11:
                UUID transactionIdVal = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionIdVal);

                reader.incrementState();

        }

        // afterMessageRead is called only once all twelve states have been passed. It is given the
        // message class, and its result becomes the return value.
        return reader.afterMessageRead(ReadWriteMultiRowPkReplicaRequest.class);
    }

}
