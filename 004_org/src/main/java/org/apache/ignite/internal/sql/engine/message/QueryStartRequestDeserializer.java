/*
 * Rebuilds a QueryStartRequest from a MessageReader into a builder from the factory. It reads ten
 * fields in a fixed order, and the incoming bytes must follow that order: catalogVersion, fragment
 * description bytes, fragmentId, operationTime, parameter bytes, queryId, root, timeZoneId,
 * timestamp and transaction attribute bytes. The fragment description, the parameters and the
 * transaction attributes arrive only as byte arrays; this class never calls their object setters.
 * readMessage may be called several times, each time resuming at the field the reader's state
 * counter points to.
 */
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Implementation deserializer.
 */
class QueryStartRequestDeserializer implements MessageDeserializer<QueryStartRequest> {
    /**
     * Message instance.
     */
    private final QueryStartRequestBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    QueryStartRequestDeserializer(SqlQueryMessagesFactory messageFactory) {
        // Each deserializer owns one builder, so an instance assembles a single message.
        msg = messageFactory.queryStartRequest();
    }

    /** {@inheritDoc} */
    @Override
    public Class<QueryStartRequest> klass() {
        return QueryStartRequest.class;
    }

    /** {@inheritDoc} */
    @Override
    public QueryStartRequest getMessage() {
        // Builds from the builder's current contents, so the result reflects only the fields read
        // before this call.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead())
            return false;

        // No case has a break. Each finished field advances the state and falls into the next
        // case, so one call with enough data reads all ten fields.
        switch (reader.state()) {
            case 0:
                int catalogVersion0;

                catalogVersion0 = reader.readInt("catalogVersion");

                // Returning false without incrementState keeps the state at this field, so the
                // next call reads it again from the start.
                if (!reader.isLastRead())
                    return false;

                msg.catalogVersion(catalogVersion0);

                reader.incrementState();

            case 1:
                byte[] fragmentDescriptionByteArray1;

                // Only the marshalled form is stored. Turning it into a FragmentDescription is not
                // done in this class.
                fragmentDescriptionByteArray1 = reader.readByteArray("fragmentDescriptionByteArray");

                if (!reader.isLastRead())
                    return false;

                msg.fragmentDescriptionByteArray(fragmentDescriptionByteArray1);

                reader.incrementState();

            case 2:
                long fragmentId2;

                fragmentId2 = reader.readLong("fragmentId");

                if (!reader.isLastRead())
                    return false;

                msg.fragmentId(fragmentId2);

                reader.incrementState();

            case 3:
                HybridTimestamp operationTime3;

                operationTime3 = reader.readHybridTimestamp("operationTime");

                if (!reader.isLastRead())
                    return false;

                msg.operationTime(operationTime3);

                reader.incrementState();

            case 4:
                byte[] parametersByteArray4;

                // The parameters also arrive only as bytes, which go to the byte-array setter.
                parametersByteArray4 = reader.readByteArray("parametersByteArray");

                if (!reader.isLastRead())
                    return false;

                msg.parametersByteArray(parametersByteArray4);

                reader.incrementState();

            case 5:
                UUID queryId5;

                queryId5 = reader.readUuid("queryId");

                if (!reader.isLastRead())
                    return false;

                msg.queryId(queryId5);

                reader.incrementState();

            case 6:
                String root6;

                // root and timeZoneId use the same string read and are stored as read.
                root6 = reader.readString("root");

                if (!reader.isLastRead())
                    return false;

                msg.root(root6);

                reader.incrementState();

            case 7:
                String timeZoneId7;

                timeZoneId7 = reader.readString("timeZoneId");

                if (!reader.isLastRead())
                    return false;

                msg.timeZoneId(timeZoneId7);

                reader.incrementState();

            case 8:
                HybridTimestamp timestamp8;

                // Uses the same read method as operationTime. The builder marks timestamp as
                // Nullable but not operationTime.
                timestamp8 = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead())
                    return false;

                msg.timestamp(timestamp8);

                reader.incrementState();

            case 9:
                byte[] txAttributesByteArray9;

                // The last field. Like the other two marshalled fields, the transaction attributes
                // are stored only as bytes.
                txAttributesByteArray9 = reader.readByteArray("txAttributesByteArray");

                if (!reader.isLastRead())
                    return false;

                msg.txAttributesByteArray(txAttributesByteArray9);

                reader.incrementState();

        }

        // Reached once the state has passed case 9, or at once if it was already past it. The
        // reader decides the final result.
        return reader.afterMessageRead(QueryStartRequest.class);
    }
}
