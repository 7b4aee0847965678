/*
 * Writes a QueryBatchRequestMessage to a MessageWriter as a header followed by five fields, in the
 * same order the batch deserializer reads them. Writing can stop whenever the writer rejects a
 * value and resume on a later call. The writer keeps both a header flag and a field counter, so
 * nothing is written twice.
 */
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Implementation serializer.
 */
class QueryBatchRequestMessageSerializer implements MessageSerializer<QueryBatchRequestMessage> {
    /**
     * Instance.
     */
    public static final QueryBatchRequestMessageSerializer INSTANCE = new QueryBatchRequestMessageSerializer();

    /**
     * Constructor.
     */
    private QueryBatchRequestMessageSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(QueryBatchRequestMessage msg0, MessageWriter writer) throws MessageMappingException {
        // The cast is needed because sharedStateByteArray() is package-private on the
        // implementation. Any other implementation of the interface fails here with
        // ClassCastException.
        QueryBatchRequestMessageImpl msg = (QueryBatchRequestMessageImpl) msg0;

        if (!writer.isHeaderWritten()) {
            // The last argument, 5, equals the number of field cases below. If the header is
            // rejected, onHeaderWritten is skipped, so the next call tries the header again.
            if (!writer.writeHeader(msg.groupType(), msg.messageType(), (byte) 5))
                return false;

            writer.onHeaderWritten();
        }

        // The cases fall through without break, so one call writes every remaining field. A false
        // return leaves the state on the field that was not written.
        switch (writer.state()) {
            case 0:
                if (!writer.writeInt("amountOfBatches", msg.amountOfBatches()))
                    return false;

                writer.incrementState();

            case 1:
                if (!writer.writeLong("exchangeId", msg.exchangeId()))
                    return false;

                writer.incrementState();

            case 2:
                if (!writer.writeLong("fragmentId", msg.fragmentId()))
                    return false;

                writer.incrementState();

            case 3:
                if (!writer.writeUuid("queryId", msg.queryId()))
                    return false;

                writer.incrementState();

            case 4:
                // Writes the bytes produced by prepareMarshal. Without that step this value is
                // null, unless the builder supplied bytes.
                if (!writer.writeByteArray("sharedStateByteArray", msg.sharedStateByteArray()))
                    return false;

                writer.incrementState();

        }

        return true;
    }

}
