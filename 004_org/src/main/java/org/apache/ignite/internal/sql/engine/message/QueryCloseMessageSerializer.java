/*
 * Writes a QueryCloseMessage as a header followed by its single queryId field. When the writer
 * rejects a value, a later call resumes where writing stopped, using the writer's header flag and
 * state counter.
 */
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Implementation serializer.
 */
class QueryCloseMessageSerializer implements MessageSerializer<QueryCloseMessage> {
    /**
     * Instance.
     */
    public static final QueryCloseMessageSerializer INSTANCE = new QueryCloseMessageSerializer();

    /**
     * Constructor.
     */
    private QueryCloseMessageSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(QueryCloseMessage msg0, MessageWriter writer) throws MessageMappingException {
        QueryCloseMessageImpl msg = (QueryCloseMessageImpl) msg0;

        if (!writer.isHeaderWritten()) {
            // The last argument, 1, equals the single field written below. A rejected header is
            // tried again on the next call.
            if (!writer.writeHeader(msg.groupType(), msg.messageType(), (byte) 1))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                // A false return leaves the state at 0, so the next call writes queryId again.
                if (!writer.writeUuid("queryId", msg.queryId()))
                    return false;

                writer.incrementState();

        }

        return true;
    }

}
