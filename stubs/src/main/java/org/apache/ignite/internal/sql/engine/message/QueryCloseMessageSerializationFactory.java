// Stand-in for the host platform's generated serialization factory of QueryCloseMessage (group 4, type 5).
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class QueryCloseMessageSerializationFactory implements MessageSerializationFactory<QueryCloseMessage> {
    private final SqlQueryMessagesFactory messageFactory;

    public QueryCloseMessageSerializationFactory(SqlQueryMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<QueryCloseMessage> createDeserializer() {
        return new QueryCloseMessageDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<QueryCloseMessage> createSerializer() {
        return QueryCloseMessageSerializer.INSTANCE;
    }
}
