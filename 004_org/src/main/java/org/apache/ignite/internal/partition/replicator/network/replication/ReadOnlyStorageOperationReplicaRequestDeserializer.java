/*
 * Rebuilds a storage operation request from a MessageReader field by field, staging values in a
 * builder obtained from the messages factory. readMessage may be called repeatedly on partial
 * input. It returns false whenever a field is not fully available, and the reader's state counter
 * makes the next call resume at that field. Once it returns true, getMessage() builds the request.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

/**
 * Deserializer for the {@link ReadOnlyStorageOperationReplicaRequest}.
 */
class ReadOnlyStorageOperationReplicaRequestDeserializer implements MessageDeserializer<ReadOnlyStorageOperationReplicaRequest> {
    /**
     * The builder is kept across readMessage calls, so fields read in earlier calls are not lost
     * while waiting for more input.
     */
    private final ReadOnlyStorageOperationReplicaRequestBuilder msg;

    /**
     * Constructor.
     */
    ReadOnlyStorageOperationReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.readOnlyStorageOperationReplicaRequest();
    }

    @Override
    public Class<ReadOnlyStorageOperationReplicaRequest> klass() {
        return ReadOnlyStorageOperationReplicaRequest.class;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequest getMessage() {
        // Builds from whatever the builder holds at the time, so it should be called only after
        // readMessage has returned true and every field has been staged.
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Fall-through switch: a fresh read runs from state 0 through 7, while a resumed read
        // jumps to the first field not yet finished. Fields are read in alphabetical name order,
        // which must match the order the writer used.
        switch (reader.state()) {
            case 0:
                int batchSize;

                batchSize = reader.readInt("batchSize");

                // isLastRead is false when the value was only partly available; returning before
                // incrementState leaves the state on this field, so the next call reads it again.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.batchSize(batchSize);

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
                ReplicationGroupIdMessage groupId;

                // The nested group id message is read whole and then cast; a different message
                // type here fails with ClassCastException.
                groupId = (ReplicationGroupIdMessage) reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupId);

                reader.incrementState();

            case 3:
                HybridTimestamp readTimestamp;

                readTimestamp = reader.readHybridTimestamp("readTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.readTimestamp(readTimestamp);

                reader.incrementState();

            case 4:
                long scanId;

                scanId = reader.readLong("scanId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.scanId(scanId);

                reader.incrementState();

            case 5:
                byte[] storageOperationByteArray;

                // The storage operation arrives as bytes and is staged through
                // storageOperationByteArray; no StorageOptimizedOperation object is built in this
                // method.
                storageOperationByteArray = reader.readByteArray("storageOperationByteArray");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.storageOperationByteArray(storageOperationByteArray);

                reader.incrementState();

            case 6:
                UUID transactionId;

                transactionId = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(transactionId);

                reader.incrementState();

            case 7:
                boolean usePrimary;

                usePrimary = reader.readBoolean("usePrimary");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.usePrimary(usePrimary);

                // After the last field the state sits past case 7, so a further call skips every
                // case.
                reader.incrementState();

        }

        // Final hook that lets the reader finish the message for this class; its result becomes
        // the result of readMessage.
        return reader.afterMessageRead(ReadOnlyStorageOperationReplicaRequest.class);
    }
}
