/*
 * Rebuilds a ReadOnlyMultiRowPkReplicaRequest from a MessageReader, field by field, into a builder
 * obtained once from the messages factory. readMessage may be called several times for one
 * message. Each completed field read advances the reader's state, and a false return means more
 * input is needed, after which the next call resumes at the same field. getMessage builds the
 * result from whatever the builder holds at that point.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

class ReadOnlyMultiRowPkReplicaRequestDeserializer implements MessageDeserializer<ReadOnlyMultiRowPkReplicaRequest> {
    /**
     * A single builder is kept for the life of the deserializer, so values set during earlier
     * partial reads survive until the message is complete.
     */
    private final ReadOnlyMultiRowPkReplicaRequestBuilder msg;

    ReadOnlyMultiRowPkReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.readOnlyMultiRowPkReplicaRequest();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ReadOnlyMultiRowPkReplicaRequest> klass() {
        return ReadOnlyMultiRowPkReplicaRequest.class;
    }

    /** {@inheritDoc} */
    @Override
    public ReadOnlyMultiRowPkReplicaRequest getMessage() {
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The cases fall through, so after a resumed field the remaining fields follow in the same
        // call. The order groupId, primaryKeys, readTimestamp, requestType, schemaVersion,
        // tableId, usePrimary is the expected wire order.
        switch (reader.state()) {
            case 0:
                ReplicationGroupIdMessage groupIdMessage = reader.readMessage("groupId");

                // A value goes into the builder only after isLastRead confirms it was read in
                // full. A partial read therefore leaves both the builder and the state unchanged.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupIdMessage);

                reader.incrementState();

            case 1:
                List<ByteBuffer> primaryKeys = reader.readList("primaryKeys", MessageCollectionItemType.BYTE_BUFFER);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.primaryKeys(primaryKeys);

                reader.incrementState();

            case 2:
                HybridTimestamp readTimestamp = reader.readHybridTimestamp("readTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.readTimestamp(readTimestamp);

                reader.incrementState();

            case 3:
                int requestTypeOrdinal0 = reader.readInt("requestType");

                if (!reader.isLastRead()) {
                    return false;
                }

                RequestType requestType;
                // The enum arrives shifted by one, with 0 meaning null. For example, a value of 3
                // gives RequestType.fromOrdinal(2), and 0 leaves requestType null.
                requestType = requestTypeOrdinal0 == 0 ? null : RequestType.fromOrdinal(requestTypeOrdinal0 - 1);

                msg.requestType(requestType);

                reader.incrementState();

            case 4:
                int schemaVersion = reader.readInt("schemaVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.schemaVersion(schemaVersion);

                reader.incrementState();

            case 5:
                int tableId = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tableId);

                reader.incrementState();

            case 6:
                boolean usePrimary = reader.readBoolean("usePrimary");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.usePrimary(usePrimary);

                reader.incrementState();

        }

        // After all seven fields are read, afterMessageRead for this class gives the final result.
        return reader.afterMessageRead(ReadOnlyMultiRowPkReplicaRequest.class);
    }


}
