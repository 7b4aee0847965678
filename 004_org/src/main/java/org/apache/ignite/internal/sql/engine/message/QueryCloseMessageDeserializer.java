/*
 * Rebuilds a QueryCloseMessage, whose only field is queryId, from a MessageReader into a builder
 * from the factory. readMessage may need several calls to finish. The reader's state counter
 * records whether queryId has been read yet.
 */
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Implementation deserializer.
 */
class QueryCloseMessageDeserializer implements MessageDeserializer<QueryCloseMessage> {
    /**
     * Message instance.
     */
    private final QueryCloseMessageBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    QueryCloseMessageDeserializer(SqlQueryMessagesFactory messageFactory) {
        msg = messageFactory.queryCloseMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<QueryCloseMessage> klass() {
        return QueryCloseMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public QueryCloseMessage getMessage() {
        // Throws NullPointerException, from the builder's check, if called before queryId has been
        // read.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead())
            return false;

        switch (reader.state()) {
            case 0:
                UUID queryId0;

                // The value goes through the builder's setter, which throws NullPointerException
                // if the reader returns null.
                queryId0 = reader.readUuid("queryId");

                // On an incomplete read, returns false with the state still at 0, so the next call
                // reads queryId again.
                if (!reader.isLastRead())
                    return false;

                msg.queryId(queryId0);

                reader.incrementState();

        }

        // The reader decides whether the message is complete.
        return reader.afterMessageRead(QueryCloseMessage.class);
    }
}
