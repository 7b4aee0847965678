/*
 * Rebuilds a GetEstimatedSizeRequest from a MessageReader field by field, filling a builder
 * obtained from the messages factory. readMessage can stop part way when data runs short and
 * resume on the next call, with the current field index held by the reader. getMessage then builds
 * the request from whatever the builder holds.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

/**
 * Deserializer for {@link GetEstimatedSizeRequest}.
 */
class GetEstimatedSizeRequestDeserializer implements MessageDeserializer<GetEstimatedSizeRequest> {
    /**
     * There is one builder per deserializer, so an instance reads a single message, and values
     * stored by an earlier partial call stay in place.
     */
    private final GetEstimatedSizeRequestBuilder msg;

    /** Constructor. */
    GetEstimatedSizeRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.getEstimatedSizeRequest();
    }

    /** {@inheritDoc} */
    @Override
    public Class<GetEstimatedSizeRequest> klass() {
        return GetEstimatedSizeRequest.class;
    }

    /** {@inheritDoc} */
    @Override
    public GetEstimatedSizeRequest getMessage() {
        return msg.build();
    }

    /** {@inheritDoc} */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result ends this call before any field is read.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                Long enlistmentConsistencyTokenVal = reader.readBoxedLong("enlistmentConsistencyToken");

                // If the field could not be read in full, this returns false without advancing the
                // state, so the next call reads enlistmentConsistencyToken again from case 0.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.enlistmentConsistencyToken(enlistmentConsistencyTokenVal);

                reader.incrementState();

            // Reached either by falling through from case 0 or directly when a previous call
            // stopped at groupId.
            case 1:
                ReplicationGroupIdMessage groupIdVal = (ReplicationGroupIdMessage) reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(groupIdVal);

                reader.incrementState();

        }

        // After both fields are stored, the reader finishes the message for this class, and its
        // result becomes the return value.
        return reader.afterMessageRead(GetEstimatedSizeRequest.class);
    }
}
