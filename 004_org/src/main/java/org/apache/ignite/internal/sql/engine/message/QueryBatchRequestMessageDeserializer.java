/*
 * Rebuilds a QueryBatchRequestMessage from a MessageReader, storing each field in a builder taken
 * from the factory and building the message when asked. readMessage may be called several times
 * for one message. The reader's state counter records how many fields are done, so each call
 * resumes at the first unread field. The SharedState object is never read here; only its
 * marshalled byte array is stored, so a freshly built message carries bytes until it is
 * unmarshalled.
 */
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Implementation deserializer.
 */
class QueryBatchRequestMessageDeserializer implements MessageDeserializer<QueryBatchRequestMessage> {
    /**
     * Message instance.
     */
    private final QueryBatchRequestMessageBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    QueryBatchRequestMessageDeserializer(SqlQueryMessagesFactory messageFactory) {
        // Each deserializer owns one builder, so an instance assembles a single message.
        msg = messageFactory.queryBatchRequestMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<QueryBatchRequestMessage> klass() {
        return QueryBatchRequestMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public QueryBatchRequestMessage getMessage() {
        // Builds from the builder's current contents, so the result reflects only the fields read
        // so far. If queryId has not been read yet, the builder's null check throws
        // NullPointerException.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead())
            return false;

        // The cases have no break. After a field is stored and the state advanced, control falls
        // into the next case, so a call with enough data reads all five fields.
        switch (reader.state()) {
            case 0:
                int amountOfBatches0;

                amountOfBatches0 = reader.readInt("amountOfBatches");

                // On an incomplete read, returning false before incrementState keeps the state on
                // this field, so the next call reads amountOfBatches again from the start.
                if (!reader.isLastRead())
                    return false;

                msg.amountOfBatches(amountOfBatches0);

                reader.incrementState();

            case 1:
                long exchangeId1;

                exchangeId1 = reader.readLong("exchangeId");

                if (!reader.isLastRead())
                    return false;

                msg.exchangeId(exchangeId1);

                reader.incrementState();

            case 2:
                long fragmentId2;

                fragmentId2 = reader.readLong("fragmentId");

                if (!reader.isLastRead())
                    return false;

                msg.fragmentId(fragmentId2);

                reader.incrementState();

            case 3:
                UUID queryId3;

                queryId3 = reader.readUuid("queryId");

                if (!reader.isLastRead())
                    return false;

                msg.queryId(queryId3);

                reader.incrementState();

            case 4:
                byte[] sharedStateByteArray4;

                // Only the marshalled bytes are stored; the builder's sharedState setter is not
                // called by this class.
                sharedStateByteArray4 = reader.readByteArray("sharedStateByteArray");

                if (!reader.isLastRead())
                    return false;

                msg.sharedStateByteArray(sharedStateByteArray4);

                reader.incrementState();

        }

        // Reached once the state has passed the last case. The reader makes the final decision on
        // whether the message is complete.
        return reader.afterMessageRead(QueryBatchRequestMessage.class);
    }
}
