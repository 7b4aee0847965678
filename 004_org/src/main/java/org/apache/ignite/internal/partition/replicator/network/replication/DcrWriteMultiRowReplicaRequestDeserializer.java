/*
 * Rebuilds a DcrWriteMultiRowReplicaRequest from network input into a builder that the message
 * factory supplies, reading fourteen fields over one or more calls to readMessage. The reader's
 * state tells which field comes next. A call that runs out of input returns false without
 * advancing, and the next call resumes at that field. After readMessage returns true, getMessage
 * calls build on the filled builder. The field order here must match the order in which the
 * sending side writes.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Deserializer for {@link DcrWriteMultiRowReplicaRequest}.
 */
@SuppressWarnings("unused")
class DcrWriteMultiRowReplicaRequestDeserializer implements MessageDeserializer<DcrWriteMultiRowReplicaRequest> {
    /**
     * Kept for the deserializer's lifetime, so values from earlier partial reads survive until
     * getMessage.
     */
    private final DcrWriteMultiRowReplicaRequestBuilder msg;

    DcrWriteMultiRowReplicaRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.dcrWriteMultiRowReplicaRequest();
    }

    @Override
    public Class<DcrWriteMultiRowReplicaRequest> klass() {
        return DcrWriteMultiRowReplicaRequest.class;
    }

    @Override
    public DcrWriteMultiRowReplicaRequest getMessage() {
        // Builds from whatever has been set. Call this only after readMessage has returned true;
        // otherwise unset fields reach build as null, zero or false.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("PMD.SwitchDensity")
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // If the reader declines to start, false tells the caller to call again later.
        if (!reader.beforeMessageRead())
            return false;

        // Cases fall through on purpose: from the saved state, each later field is read in the
        // same call. States 0 to 13 follow the order of the builder's fields.
        switch (reader.state()) {
            case 0:
                java.util.List<java.nio.ByteBuffer> tmp;

                // Each tuple comes back as one ByteBuffer element of the list.
                tmp = reader.readList("binaryTuples", MessageCollectionItemType.BYTE_BUFFER);

                if (!reader.isLastRead())
                    return false;

                msg.binaryTuples(tmp);

                reader.incrementState();

            case 1:
                org.apache.ignite.internal.replicator.message.TablePartitionIdMessage tmp0;

                tmp0 = reader.readMessage("commitPartitionId");

                if (!reader.isLastRead())
                    return false;

                msg.commitPartitionId(tmp0);

                reader.incrementState();

            case 2:
                java.util.UUID tmp1;

                tmp1 = reader.readUuid("coordinatorId");

                if (!reader.isLastRead())
                    return false;

                msg.coordinatorId(tmp1);

                reader.incrementState();

            case 3:
                java.util.BitSet tmp2;

                // deleted is @Nullable in the builder, so a null bitset is passed through as is.
                tmp2 = reader.readBitSet("deleted");

                if (!reader.isLastRead())
                    return false;

                msg.deleted(tmp2);

                reader.incrementState();

            case 4:
                java.lang.Long tmp3;

                // Read as a boxed value, so the builder receives a Long rather than a primitive.
                tmp3 = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead())
                    return false;

                msg.enlistmentConsistencyToken(tmp3);

                reader.incrementState();

            case 5:
                boolean tmp4;

                tmp4 = reader.readBoolean("full");

                if (!reader.isLastRead())
                    return false;

                msg.full(tmp4);

                reader.incrementState();

            case 6:
                org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage tmp5;

                tmp5 = reader.readMessage("groupId");

                if (!reader.isLastRead())
                    return false;

                msg.groupId(tmp5);

                reader.incrementState();

            case 7:
                java.util.List<java.lang.Long> tmp6;

                tmp6 = reader.readList("lastCommitTimestamps", MessageCollectionItemType.LONG);

                if (!reader.isLastRead())
                    return false;

                msg.lastCommitTimestamps(tmp6);

                reader.incrementState();

            case 8:
                int ordinal;

                // requestType travels as an int rather than as an enum. Example: a read value of 3
                // becomes RequestType.fromOrdinal(2), and a read value of 0 becomes null.
                ordinal = reader.readInt("requestType");

                if (!reader.isLastRead())
                    return false;

                org.apache.ignite.internal.partition.replicator.network.replication.RequestType tmp7;

                // Zero encodes null; other values are the ordinal shifted by one.
                tmp7 = ordinal == 0 ? null : org.apache.ignite.internal.partition.replicator.network.replication.RequestType.fromOrdinal(ordinal - 1);

                msg.requestType(tmp7);

                reader.incrementState();

            case 9:
                int tmp8;

                tmp8 = reader.readInt("schemaVersion");

                if (!reader.isLastRead())
                    return false;

                msg.schemaVersion(tmp8);

                reader.incrementState();

            case 10:
                boolean tmp9;

                tmp9 = reader.readBoolean("skipDelayedAck");

                if (!reader.isLastRead())
                    return false;

                msg.skipDelayedAck(tmp9);

                reader.incrementState();

            case 11:
                int tmp10;

                tmp10 = reader.readInt("tableId");

                if (!reader.isLastRead())
                    return false;

                msg.tableId(tmp10);

                reader.incrementState();

            case 12:
                org.apache.ignite.internal.hlc.HybridTimestamp tmp11;

                // timestamp is @Nullable in the builder, so a null HybridTimestamp read here is
                // accepted.
                tmp11 = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead())
                    return false;

                msg.timestamp(tmp11);

                reader.incrementState();

            case 13:
                java.util.UUID tmp12;

                tmp12 = reader.readUuid("transactionId");

                if (!reader.isLastRead())
                    return false;

                msg.transactionId(tmp12);

                reader.incrementState();

        }

        // After the last field, the reader completes the message, and its answer is returned.
        return reader.afterMessageRead(DcrWriteMultiRowReplicaRequest.class);
    }
}
