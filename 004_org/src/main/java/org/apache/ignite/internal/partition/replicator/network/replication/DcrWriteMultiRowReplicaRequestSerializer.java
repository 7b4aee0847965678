/*
 * Writes a request to a MessageWriter as a header followed by fourteen fields in a fixed order,
 * and can be called again when the writer runs out of room. All progress lives in the writer,
 * namely whether the header is done and which field index comes next, so one shared instance
 * serves every message. A false return means stop and call again later; true means the whole
 * message has been written.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Serializer for {@link DcrWriteMultiRowReplicaRequest}.
 */
class DcrWriteMultiRowReplicaRequestSerializer implements MessageSerializer<DcrWriteMultiRowReplicaRequest> {
    /** The instance. */
    public static final DcrWriteMultiRowReplicaRequestSerializer INSTANCE = new DcrWriteMultiRowReplicaRequestSerializer();

    /** Constructor. */
    private DcrWriteMultiRowReplicaRequestSerializer() {
        // No-op.
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(DcrWriteMultiRowReplicaRequest brownfieldMsg, MessageWriter writer) throws MessageMappingException {
        // The cast needs the concrete class; any other implementation of the interface fails here
        // with ClassCastException.
        DcrWriteMultiRowReplicaRequestImpl msg = (DcrWriteMultiRowReplicaRequestImpl) brownfieldMsg;

        if (!writer.isHeaderWritten()) {
            // On a resumed call the header is skipped so it is not written twice; the byte 14
            // passed here equals the number of fields written in the switch below.
            if (!writer.writeHeader(msg.groupType(), msg.messageType(), (byte) 14)) {
                return false;
            }
            // The header is marked done only after writeHeader succeeds, so a failed header write
            // is retried in full on the next call.
            writer.onHeaderWritten();
        }

        // The cases have no break, so after a field is written and the state advanced, control
        // falls into the next case. If a write returns false, the state is left as it is. For
        // example, a buffer that fills during case 7 leaves the state at 7, and the next call
        // skips the header and restarts at lastCommitTimestamps.
        switch (writer.state()) {
            case 0:
                if (!writer.writeList("binaryTuples", msg.binaryTuples(), MessageCollectionItemType.BYTE_BUFFER)) {
                    return false;
                }

                // The state advances only after a successful write, which keeps the resume point
                // exact.
                writer.incrementState();

            case 1:
                if (!writer.writeMessage("commitPartitionId", msg.commitPartitionId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeUuid("coordinatorId", msg.coordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeBitSet("deleted", msg.deleted())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeBoxedLong("enlistmentConsistencyToken", msg.enlistmentConsistencyToken())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeBoolean("full", msg.full())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeMessage("groupId", msg.groupId())) {
                    return false;
                }

                writer.incrementState();

            case 7:
                if (!writer.writeList("lastCommitTimestamps", msg.lastCommitTimestamps(), MessageCollectionItemType.LONG)) {
                    return false;
                }

                writer.incrementState();

            case 8:
                // Enum ordinal is shifted by one so that zero encodes null.
                if (!writer.writeInt("requestType",
                        msg.requestType() == null ? 0 : msg.requestType().ordinal() + 1)) {
                    return false;
                }

                writer.incrementState();

            case 9:
                if (!writer.writeInt("schemaVersion", msg.schemaVersion())) {
                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeBoolean("skipDelayedAck", msg.skipDelayedAck())) {
                    return false;
                }

                writer.incrementState();

            case 11:
                if (!writer.writeInt("tableId", msg.tableId())) {
                    return false;
                }

                writer.incrementState();

            case 12:
                // timestamp may be null here, because the builder accepts null for it.
                if (!writer.writeHybridTimestamp("timestamp", msg.timestamp())) {
                    return false;
                }

                writer.incrementState();

            case 13:
                if (!writer.writeUuid("transactionId", msg.transactionId())) {
                    return false;
                }

                writer.incrementState();

        }

        // Reached only after case 13 succeeds, or when the state is already past the last field.
        return true;
    }
}
