/*
 * Writes a scan batch request to a MessageWriter as a header followed by fourteen fields, and can
 * be resumed partway through. The writer keeps the index of the next field to write. When a write
 * call cannot complete, the method returns false, and a later call picks up at that same field.
 * Finishing a field advances the index. The class has no state of its own, so the single INSTANCE
 * serves every message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class ReadOnlyScanRetrieveBatchReplicaRequestSerializer implements MessageSerializer<ReadOnlyScanRetrieveBatchReplicaRequest> {
    public static final ReadOnlyScanRetrieveBatchReplicaRequestSerializer INSTANCE = new ReadOnlyScanRetrieveBatchReplicaRequestSerializer();

    private ReadOnlyScanRetrieveBatchReplicaRequestSerializer() {
    }

    @Override
    public boolean writeMessage(ReadOnlyScanRetrieveBatchReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // Assumes the concrete Impl type; any other implementation of the interface fails with a
        // ClassCastException.
        ReadOnlyScanRetrieveBatchReplicaRequestImpl message = (ReadOnlyScanRetrieveBatchReplicaRequestImpl) msg;

        if (!writer.isHeaderWritten()) {
            // The last argument, 14, equals the number of fields written below; returning false
            // here leaves the header unmarked, so it is tried again on the next call.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 14))
                return false;

            // Marking the header as written keeps a resumed call from writing it a second time.
            writer.onHeaderWritten();
        }

        // There are no breaks, so execution deliberately falls through from the current state to
        // the end; for example, a call that stopped at groupId resumes at case 5 and then writes
        // cases 6 through 13.
        switch (writer.state()) {
            case 0:
                // This case order is the wire order, so the reading side must consume fields in
                // exactly this sequence; reordering or inserting a case changes the format.
                if (!writer.writeInt("batchSize", message.batchSize()))
                    return false;

                writer.incrementState();

            case 1:
                if (!writer.writeBitSet("columnsToInclude", message.columnsToInclude()))
                    return false;

                writer.incrementState();

            case 2:
                if (!writer.writeUuid("coordinatorId", message.coordinatorId()))
                    return false;

                writer.incrementState();

            case 3:
                if (!writer.writeMessage("exactKey", message.exactKey()))
                    return false;

                writer.incrementState();

            case 4:
                if (!writer.writeInt("flags", message.flags()))
                    return false;

                writer.incrementState();

            case 5:
                if (!writer.writeMessage("groupId", message.groupId()))
                    return false;

                writer.incrementState();

            case 6:
                // The boxed variant is used because indexToUse may be null.
                if (!writer.writeBoxedInt("indexToUse", message.indexToUse()))
                    return false;

                writer.incrementState();

            case 7:
                if (!writer.writeMessage("lowerBoundPrefix", message.lowerBoundPrefix()))
                    return false;

                writer.incrementState();

            case 8:
                if (!writer.writeHybridTimestamp("readTimestamp", message.readTimestamp()))
                    return false;

                writer.incrementState();

            case 9:
                if (!writer.writeLong("scanId", message.scanId()))
                    return false;

                writer.incrementState();

            case 10:
                if (!writer.writeInt("tableId", message.tableId()))
                    return false;

                writer.incrementState();

            case 11:
                if (!writer.writeUuid("transactionId", message.transactionId()))
                    return false;

                writer.incrementState();

            case 12:
                // Like exactKey and lowerBoundPrefix, this nested message may be null in a valid
                // request.
                if (!writer.writeMessage("upperBoundPrefix", message.upperBoundPrefix()))
                    return false;

                writer.incrementState();

            case 13:
                if (!writer.writeBoolean("usePrimary", message.usePrimary()))
                    return false;

                writer.incrementState();

        }

        // Reached only after all fourteen states have completed, which tells the caller the
        // message has been fully written.
        return true;
    }
}
