/*
 * Writes a ReadOnlyIntervalScanRetrieveBatchReplicaRequest to a MessageWriter as a resumable
 * sequence. It writes a header carrying the group and message type, then the eight fields in a
 * fixed order. Each step is recorded in the writer's state, so a write that stopped with a false
 * return continues where it left off on the next call.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer
        implements
        MessageSerializer<ReadOnlyIntervalScanRetrieveBatchReplicaRequest>
{

    /**
     * Holds no state, so a single instance is shared, and the message's serializer() returns it.
     */
    public static final ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer INSTANCE = new ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer();

    private ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer() {
    }

    /** {@inheritDoc} */
    @SuppressWarnings("Duplicates")
    @Override
    public boolean writeMessage(
            ReadOnlyIntervalScanRetrieveBatchReplicaRequest msg,
            MessageWriter writer
    )
            throws MessageMappingException
    {
        // Because of this cast, any other implementation of the interface fails here with a
        // ClassCastException.
        ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl message = (ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl) msg;

        // The header is written only once. If the writer cannot take it, returning false leaves
        // the header flag unset, so the next call tries the header again.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 8)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // The cases fall through on purpose. Each successful field advances the state and goes
        // straight on to the next field. A failed write returns false without advancing, so a
        // later call with state 3 resumes at lowerBoundTimestamp. The case order is the wire order
        // and has to match the reading side.
        switch (writer.state()) {
            case 0:
                boolean written = writer.writeInt("batchSize", message.batchSize());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 1:
                written = writer.writeUuid("coordinatorId", message.coordinatorId());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 2:
                written = writer.writeMessage("groupId", message.groupId());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 3:
                written = writer.writeHybridTimestamp("lowerBoundTimestamp", message.lowerBoundTimestamp());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 4:
                written = writer.writeHybridTimestamp("readTimestamp", message.readTimestamp());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 5:
                written = writer.writeLong("scanId", message.scanId());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 6:
                written = writer.writeUuid("transactionId", message.transactionId());

                if (!written) {
                    return false;
                }

                writer.incrementState();

            case 7:
                written = writer.writeBoolean("usePrimary", message.usePrimary());

                if (!written) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }

}
