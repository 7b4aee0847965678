// Stand-in for the host platform's generated serializer of QueryStartResponse: the one-node messaging delivers it locally, so it is never written.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class QueryStartResponseSerializer implements MessageSerializer<QueryStartResponse> {
    public static final QueryStartResponseSerializer INSTANCE = new QueryStartResponseSerializer();

    private QueryStartResponseSerializer() {
    }

    @Override
    public boolean writeMessage(QueryStartResponse message, MessageWriter writer) {
        throw new UnsupportedOperationException("QueryStartResponse is delivered locally");
    }
}
