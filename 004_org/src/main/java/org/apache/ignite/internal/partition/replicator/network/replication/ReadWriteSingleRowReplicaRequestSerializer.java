/*
 * Writes a single-row read-write replica request to a MessageWriter as a header followed by eleven
 * fields in a fixed order, and it can be called again after a partial write. Progress is kept in
 * the writer: its header flag and state counter say which field to try next. A false return
 * therefore leaves the writer ready to resume at the field that did not fit.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Class for {@link ReadWriteSingleRowReplicaRequest} serialization.
 */
class ReadWriteSingleRowReplicaRequestSerializer implements MessageSerializer<ReadWriteSingleRowReplicaRequest> {
    /**
     * One shared instance serves every message; it holds no fields, so all per-message progress
     * lives in the writer passed to writeMessage.
     */
    public static final ReadWriteSingleRowReplicaRequestSerializer INSTANCE = new ReadWriteSingleRowReplicaRequestSerializer();

    private ReadWriteSingleRowReplicaRequestSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ReadWriteSingleRowReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
        // Only the Impl class is accepted; any other implementation of the interface fails this
        // cast with ClassCastException.
        ReadWriteSingleRowReplicaRequestImpl message = (ReadWriteSingleRowReplicaRequestImpl) msg;
        
        if (!writer.isHeaderWritten()) {
            // The header carries the group type, the message type and a field count of 11, which
            // matches states 0 through 10 below; on a false return the header is retried on the
            // next call.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 11))
                return false;
            
            writer.onHeaderWritten();
        }
        
        // The cases have no break, so a fresh write falls through every field, while a resumed
        // write jumps to the field that last failed and continues from there.
        switch (writer.state()) {
            case 0:
                if (!writer.writeByteBuffer("binaryTuple", message.binaryTuple()))
                    return false;
                
                writer.incrementState();
                
            case 1:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId()))
                    return false;
                
                writer.incrementState();
                
            case 2:
                if (!writer.writeUuid("coordinatorId", message.coordinatorId()))
                    return false;
                
                writer.incrementState();
                
            case 3:
                if (!writer.writeBoxedLong("enlistmentConsistencyToken", message.enlistmentConsistencyToken()))
                    return false;
                
                writer.incrementState();
                
            case 4:
                if (!writer.writeBoolean("full", message.full()))
                    return false;
                
                writer.incrementState();
                
            case 5:
                if (!writer.writeMessage("groupId", message.groupId()))
                    return false;
                
                writer.incrementState();
                
            case 6:
                // Zero stands for null, so the ordinal is shifted by one.
                int requestTypeOrdinal = message.requestType() == null ? 0 : message.requestType().ordinal() + 1;
                
                // For example, a request type with ordinal 2 is written as 3, and a null request
                // type is written as 0.
                if (!writer.writeInt("requestType", requestTypeOrdinal))
                    return false;
                
                writer.incrementState();
                
            case 7:
                if (!writer.writeInt("schemaVersion", message.schemaVersion()))
                    return false;
                
                writer.incrementState();
                
            case 8:
                if (!writer.writeInt("tableId", message.tableId()))
                    return false;
                
                writer.incrementState();
                
            case 9:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp()))
                    return false;
                
                writer.incrementState();
                
            case 10:
                if (!writer.writeUuid("transactionId", message.transactionId()))
                    return false;
                
                writer.incrementState();
                
        }
        
        // Once the state has passed 10, no case matches, so nothing more is written and true is
        // returned.
        return true;
    }
}
