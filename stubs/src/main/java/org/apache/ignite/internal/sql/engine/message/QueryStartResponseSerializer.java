// Stand-in for the host platform's generated serializer of QueryStartResponse: it writes the fields in the order its deserializer reads them.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class QueryStartResponseSerializer implements MessageSerializer<QueryStartResponse> {
    public static final QueryStartResponseSerializer INSTANCE = new QueryStartResponseSerializer();

    private QueryStartResponseSerializer() {
    }

    @Override
    public boolean writeMessage(QueryStartResponse msg, MessageWriter writer) throws MessageMappingException {
        QueryStartResponseImpl message = (QueryStartResponseImpl) msg;

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 3)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeByteArray("errorByteArray", message.errorByteArray())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeLong("fragmentId", message.fragmentId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeUuid("queryId", message.queryId())) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
