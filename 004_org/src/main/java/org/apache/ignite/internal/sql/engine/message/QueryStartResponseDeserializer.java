/*
 * Rebuilds a QueryStartResponse from a MessageReader in steps, storing each value into one builder
 * taken from the factory when the deserializer is created. When a value cannot be completed the
 * method returns false and later resumes at the reader's saved state. The error arrives only as
 * bytes, so the builder receives errorByteArray and decoding the Throwable is left to the
 * message's unmarshal.
 */
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Deserializer for {@link QueryStartResponse} messages.
 */
@SuppressWarnings("PMD.ExcessiveClassLength")
class QueryStartResponseDeserializer implements MessageDeserializer<QueryStartResponse> {
    /** The message. */
    private final QueryStartResponseBuilder msg;
    
    /**
     * Creates a deserializer that fills a builder obtained from the given factory.
     */
    QueryStartResponseDeserializer(SqlQueryMessagesFactory messageFactory) {
        // One builder per deserializer, so an instance collects one message, and every getMessage
        // call builds from the same collected values.
        this.msg = messageFactory.queryStartResponse();
    }
    
    @Override
    public Class<QueryStartResponse> klass() {
        return QueryStartResponse.class;
    }
    
    @Override
    public QueryStartResponse getMessage() {
        // Builds a new message from whatever the builder holds at this moment, so it reflects only
        // the fields read so far.
        return msg.build();
    }
    
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // Returns false without reading any field when the reader refuses to start.
        if (!reader.beforeMessageRead()) {
            return false;
        }
        
        // Cases fall through without break, moving to the next field after each complete read.
        // When isLastRead reports the value unfinished, the method returns before incrementState,
        // so the next call reads that same field again.
        switch (reader.state()) {
            case 0:
                byte[] errorByteArray0;
                
                errorByteArray0 = reader.readByteArray("errorByteArray");
                
                if (!reader.isLastRead()) {
                    return false;
                }
                
                msg.errorByteArray(errorByteArray0);
                
                reader.incrementState();
                
            case 1:
                long fragmentId0;
                
                fragmentId0 = reader.readLong("fragmentId");
                
                if (!reader.isLastRead()) {
                    return false;
                }
                
                msg.fragmentId(fragmentId0);
                
                reader.incrementState();
                
            case 2:
                UUID queryId0;
                
                queryId0 = reader.readUuid("queryId");
                
                if (!reader.isLastRead()) {
                    return false;
                }
                
                msg.queryId(queryId0);
                
                reader.incrementState();
                
        }
        
        // Reached once all three fields are read; the reader decides the final result for the
        // message.
        return reader.afterMessageRead(QueryStartResponse.class);
    }
}
