/*
 * Rebuilds a ContinuousQueryScanRequest from network input, one field at a time, into a builder
 * that the message factory supplies at construction. readMessage may be called several times for
 * the same message. Each call resumes at the field recorded in the reader's state and returns
 * false whenever the input runs out, so the caller must supply more data and call again. Once
 * readMessage returns true, getMessage turns the filled builder into the message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Deserializer for {@link ContinuousQueryScanRequest}.
 */
@SuppressWarnings("unused")
class ContinuousQueryScanRequestDeserializer implements MessageDeserializer<ContinuousQueryScanRequest> {
    /**
     * Held for the whole life of this deserializer, so fields set during earlier partial reads
     * survive until getMessage.
     */
    private final ContinuousQueryScanRequestBuilder msg;

    ContinuousQueryScanRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.continuousQueryScanRequest();
    }

    @Override
    public Class<ContinuousQueryScanRequest> klass() {
        return ContinuousQueryScanRequest.class;
    }

    @Override
    public ContinuousQueryScanRequest getMessage() {
        // Calls build on the builder, so calling this before groupId and lowerBoundRowId have been
        // read fails if the builder requires them, as the builder in
        // ContinuousQueryScanRequestImpl does.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("PMD.SwitchDensity")
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead())
            return false;

        // Cases fall through on purpose: starting at the saved state, every later field is read in
        // the same call. The order, columnNames through requestId, must match the order in which
        // the serializer writes them.
        switch (reader.state()) {
            case 0:
                String[] tmp;

                tmp = reader.readObjectArray("columnNames", MessageCollectionItemType.STRING, String.class);

                // The field was not fully available, so return without advancing the state; the
                // next call reads columnNames again from the start of this case.
                if (!reader.isLastRead())
                    return false;

                msg.columnNames(tmp);

                reader.incrementState();

            case 1:
                byte tmp0;

                tmp0 = reader.readByte("eventTypes");

                if (!reader.isLastRead())
                    return false;

                msg.eventTypes(tmp0);

                reader.incrementState();

            case 2:
                org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage tmp1;

                // A builder that rejects null, such as the one in ContinuousQueryScanRequestImpl,
                // throws NullPointerException here if the nested message comes back as null.
                tmp1 = reader.readMessage("groupId");

                if (!reader.isLastRead())
                    return false;

                msg.groupId(tmp1);

                reader.incrementState();

            case 3:
                java.util.UUID tmp2;

                tmp2 = reader.readUuid("lowerBoundRowId");

                if (!reader.isLastRead())
                    return false;

                msg.lowerBoundRowId(tmp2);

                reader.incrementState();

            case 4:
                long tmp3;

                tmp3 = reader.readLong("lowerBoundTimestampLong");

                if (!reader.isLastRead())
                    return false;

                msg.lowerBoundTimestampLong(tmp3);

                reader.incrementState();

            case 5:
                int tmp4;

                tmp4 = reader.readInt("maxItems");

                if (!reader.isLastRead())
                    return false;

                msg.maxItems(tmp4);

                reader.incrementState();

            case 6:
                long tmp5;

                tmp5 = reader.readLong("requestId");

                if (!reader.isLastRead())
                    return false;

                msg.requestId(tmp5);

                reader.incrementState();

        }

        // After the last field, the reader finishes the message, and its result becomes the result
        // of this call.
        return reader.afterMessageRead(ContinuousQueryScanRequest.class);
    }
}
