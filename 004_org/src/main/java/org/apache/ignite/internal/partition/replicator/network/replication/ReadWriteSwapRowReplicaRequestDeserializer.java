/*
 * Rebuilds a swap-row read-write replica request from a MessageReader, one field at a time, into a
 * builder obtained from the messages factory. readMessage may be called many times for one
 * message: the reader's state counter records how many fields are done, and a false return means
 * more bytes are needed before it can continue. Once readMessage returns true, getMessage turns
 * the builder's contents into the request. The twelve fields are read in alphabetical order of
 * their names, and this must be the order in which they were written.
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
 * Class for {@link ReadWriteSwapRowReplicaRequest} deserialization.
 */
class ReadWriteSwapRowReplicaRequestDeserializer implements MessageDeserializer<ReadWriteSwapRowReplicaRequest> {
    /**
     * Holds the fields read so far across calls to readMessage, so a partly read message keeps its
     * progress here rather than in local variables.
     */
    private final ReadWriteSwapRowReplicaRequestBuilder msg;
    
    /** Constructor. */
    ReadWriteSwapRowReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.readWriteSwapRowReplicaRequest();
    }
    
    /** {@inheritDoc} */
    @Override
    public Class<ReadWriteSwapRowReplicaRequest> klass() {
        return ReadWriteSwapRowReplicaRequest.class;
    }
    
    /** {@inheritDoc} */
    @Override
    public ReadWriteSwapRowReplicaRequest getMessage() {
        // Builds a new request from the builder on each call; if any non-nullable field has not
        // been read yet, build throws NullPointerException.
        return msg.build();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false return stops reading before any field is touched, and the caller tries again
        // later.
        if (!reader.beforeMessageRead())
            return false;
        
        // The cases have no break, so a new read runs through all twelve cases, and a resumed read
        // jumps straight to the first field not yet read.
        switch (reader.state()) {
            case 0:
                TablePartitionIdMessage tmp;
            
                // Nested messages come back as a generic message and are cast to the expected id
                // type.
                tmp = (TablePartitionIdMessage) reader.readMessage("commitPartitionId");
            
                // A false isLastRead means the field was not complete in the buffer; the state is
                // not advanced, so the next call returns to this same field.
                if (!reader.isLastRead())
                    return false;
            
                msg.commitPartitionId(tmp);
            
                reader.incrementState();
            
            case 1:
                UUID coordinatorId0;
            
                coordinatorId0 = reader.readUuid("coordinatorId");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.coordinatorId(coordinatorId0);
            
                reader.incrementState();
            
            case 2:
                Long enlistmentConsistencyToken0;
            
                enlistmentConsistencyToken0 = reader.readBoxedLong("enlistmentConsistencyToken");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.enlistmentConsistencyToken(enlistmentConsistencyToken0);
            
                reader.incrementState();
            
            case 3:
                boolean full0;
            
                full0 = reader.readBoolean("full");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.full(full0);
            
                reader.incrementState();
            
            case 4:
                ReplicationGroupIdMessage tmp0;
            
                tmp0 = (ReplicationGroupIdMessage) reader.readMessage("groupId");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.groupId(tmp0);
            
                reader.incrementState();
            
            case 5:
                ByteBuffer newBinaryTuple0;
            
                newBinaryTuple0 = reader.readByteBuffer("newBinaryTuple");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.newBinaryTuple(newBinaryTuple0);
            
                reader.incrementState();
            
            case 6:
                ByteBuffer oldBinaryTuple0;
            
                oldBinaryTuple0 = reader.readByteBuffer("oldBinaryTuple");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.oldBinaryTuple(oldBinaryTuple0);
            
                reader.incrementState();
            
            case 7:
                RequestType requestType0;
            
                int requestTypeOrdinal0;
            
                // For example, a wire value of 3 maps to RequestType.fromOrdinal(2), and a wire
                // value of 1 maps to ordinal 0.
                requestTypeOrdinal0 = reader.readInt("requestType");
            
                if (!reader.isLastRead())
                    return false;
            
                // Zero stands for null, other values are the ordinal shifted by one.
                requestType0 = requestTypeOrdinal0 == 0 ? null : RequestType.fromOrdinal(requestTypeOrdinal0 - 1);
            
                msg.requestType(requestType0);
            
                reader.incrementState();
            
            case 8:
                int schemaVersion0;
            
                schemaVersion0 = reader.readInt("schemaVersion");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.schemaVersion(schemaVersion0);
            
                reader.incrementState();
            
            case 9:
                int tableId0;
            
                tableId0 = reader.readInt("tableId");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.tableId(tableId0);
            
                reader.incrementState();
            
            case 10:
                HybridTimestamp timestamp0;
            
                // The timestamp is the one field whose builder setter accepts null, so a null read
                // passes through unchanged.
                timestamp0 = reader.readHybridTimestamp("timestamp");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.timestamp(timestamp0);
            
                reader.incrementState();
            
            case 11:
                UUID transactionId0;
            
                transactionId0 = reader.readUuid("transactionId");
            
                if (!reader.isLastRead())
                    return false;
            
                msg.transactionId(transactionId0);
            
                // After the last field the state is 12, so a further call matches no case and goes
                // straight to afterMessageRead.
                reader.incrementState();
            
        }
        
        // The reader decides whether the message is complete, given the expected message class.
        return reader.afterMessageRead(ReadWriteSwapRowReplicaRequest.class);
    }
}
