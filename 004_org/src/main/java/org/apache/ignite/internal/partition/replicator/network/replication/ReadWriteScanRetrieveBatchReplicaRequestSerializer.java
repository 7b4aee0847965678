/*
 * Writes a scan-retrieve-batch replica request to a MessageWriter as a resumable sequence: a
 * header first, then sixteen fields in a fixed order. The progress marker lives in the writer, not
 * here. So writeMessage may return false when the writer cannot take the next piece, and a later
 * call with the same writer continues where it stopped. The single INSTANCE keeps no per-message
 * state of its own, so every message of this type can share it.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Marshaller for {@link ReadWriteScanRetrieveBatchReplicaRequestImpl}.
 */
@SuppressWarnings("unused")
class ReadWriteScanRetrieveBatchReplicaRequestSerializer implements MessageSerializer<ReadWriteScanRetrieveBatchReplicaRequest> {
    /**
     * Singleton.
     */
    public static final ReadWriteScanRetrieveBatchReplicaRequestSerializer INSTANCE
            = new ReadWriteScanRetrieveBatchReplicaRequestSerializer();

    /**
     * Constructor.
     */
    private ReadWriteScanRetrieveBatchReplicaRequestSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ReadWriteScanRetrieveBatchReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // The cast assumes the concrete implementation; any other implementation of the interface
        // fails here with ClassCastException.
        ReadWriteScanRetrieveBatchReplicaRequestImpl message = (ReadWriteScanRetrieveBatchReplicaRequestImpl) msg;

        // The header goes out only once per message, and onHeaderWritten records that, so a
        // resumed call skips straight to the field states.
        if (!writer.isHeaderWritten()) {
            // The last header argument, 16, matches the number of field states below, 0 through
            // 15.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 16)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // Cases have no break, so after one field succeeds and the state is incremented, control
        // falls into the next case. A fresh call writes everything in one pass, and a resumed call
        // starts at the first field not yet written. The order of the cases is the order on the
        // wire, so reordering them changes the byte layout.
        switch (writer.state()) {
            case 0:
                if (!writer.writeInt("batchSize", message.batchSize())) {

                    // Returning false without incrementing leaves the state on this field, so the
                    // next call resumes at this same field.
                    return false;
                }

                // Advancing only after a successful write keeps a field from being written twice.
                writer.incrementState();

            case 1:
                if (!writer.writeBitSet("columnsToInclude", message.columnsToInclude())) {

                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId())) {

                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeUuid("coordinatorId", message.coordinatorId())) {

                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeBoxedLong("enlistmentConsistencyToken", message.enlistmentConsistencyToken())) {

                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeMessage("exactKey", message.exactKey())) {

                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeInt("flags", message.flags())) {

                    return false;
                }

                writer.incrementState();

            case 7:
                if (!writer.writeBoolean("full", message.full())) {

                    return false;
                }

                writer.incrementState();

            case 8:
                if (!writer.writeMessage("groupId", message.groupId())) {

                    return false;
                }

                writer.incrementState();

            case 9:
                if (!writer.writeBoxedInt("indexToUse", message.indexToUse())) {

                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeMessage("lowerBoundPrefix", message.lowerBoundPrefix())) {

                    return false;
                }

                writer.incrementState();

            case 11:
                if (!writer.writeLong("scanId", message.scanId())) {

                    return false;
                }

                writer.incrementState();

            case 12:
                if (!writer.writeInt("tableId", message.tableId())) {

                    return false;
                }

                writer.incrementState();

            case 13:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp())) {

                    return false;
                }

                writer.incrementState();

            case 14:
                if (!writer.writeUuid("transactionId", message.transactionId())) {

                    return false;
                }

                writer.incrementState();

            case 15:
                if (!writer.writeMessage("upperBoundPrefix", message.upperBoundPrefix())) {

                    return false;
                }

                writer.incrementState();

        }

        // Reached once the state has passed 15, meaning the writer accepted the header and all
        // sixteen fields.
        return true;
    }
}
