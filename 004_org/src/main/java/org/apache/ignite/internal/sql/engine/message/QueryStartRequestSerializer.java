/*
 * Writes a QueryStartRequestImpl to a MessageWriter as a header followed by ten fields in a fixed
 * order. The method can be called repeatedly on the same message: when the writer refuses a value
 * the method returns false, and the writer's state records which field to resume at on the next
 * call. The user objects go out only in their marshalled byte-array form.
 */
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer for {@link QueryStartRequest} messages.
 */
@SuppressWarnings("PMD.ExcessiveClassLength")
class QueryStartRequestSerializer implements MessageSerializer<QueryStartRequest> {
    /** The serializer. */
    public static final QueryStartRequestSerializer INSTANCE = new QueryStartRequestSerializer();
    
    /**
     * Private constructor; use {@link #INSTANCE}.
     */
    private QueryStartRequestSerializer() {
    }
    
    @Override
    public boolean writeMessage(QueryStartRequest msg, MessageWriter writer) throws MessageMappingException {
        // The cast throws for any other QueryStartRequest implementation. It is needed to reach
        // the package-private byte-array accessors.
        QueryStartRequestImpl message = (QueryStartRequestImpl) msg;
        
        // The header is written once. If writeHeader fails, onHeaderWritten is skipped, so the
        // next call tries the header again.
        if (!writer.isHeaderWritten()) {
            // The last argument, 10, equals the number of field states, 0 through 9, below.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 10)) {
                return false;
            }
            
            writer.onHeaderWritten();
        }
        
        // The cases have no break, so after a field is written and the state incremented, control
        // falls into the next case. A call resuming at state 4, for example, writes
        // parametersByteArray and every field after it, while a refused write returns before
        // incrementState so that field is retried.
        switch (writer.state()) {
            case 0:
                if (!writer.writeInt("catalogVersion", message.catalogVersion())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 1:
                if (!writer.writeByteArray("fragmentDescriptionByteArray", message.fragmentDescriptionByteArray())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 2:
                if (!writer.writeLong("fragmentId", message.fragmentId())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 3:
                if (!writer.writeHybridTimestamp("operationTime", message.operationTime())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 4:
                if (!writer.writeByteArray("parametersByteArray", message.parametersByteArray())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 5:
                if (!writer.writeUuid("queryId", message.queryId())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 6:
                if (!writer.writeString("root", message.root())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 7:
                if (!writer.writeString("timeZoneId", message.timeZoneId())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 8:
                if (!writer.writeHybridTimestamp("timestamp", message.timestamp())) {
                    return false;
                }
                
                writer.incrementState();
                
            case 9:
                if (!writer.writeByteArray("txAttributesByteArray", message.txAttributesByteArray())) {
                    return false;
                }
                
                writer.incrementState();
                
        }
        
        // Reached only after every field through txAttributesByteArray has been written.
        return true;
    }
}
