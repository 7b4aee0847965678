/*
 * Rebuilds a ReadWriteScanRetrieveBatchReplicaRequest from a MessageReader field by field, filling
 * one builder obtained from the messages factory. readMessage may be called repeatedly on the same
 * reader: the reader's state number records how many fields are already taken, and each call
 * resumes at that field and falls through the switch to the end. getMessage should be called only
 * after readMessage has returned true, since build rejects required fields that are still null.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

class ReadWriteScanRetrieveBatchReplicaRequestDeserializer implements MessageDeserializer<ReadWriteScanRetrieveBatchReplicaRequest> {
    ReadWriteScanRetrieveBatchReplicaRequestDeserializer(
            PartitionReplicationMessagesFactory messageFactory) {
        // The builder is created once per deserializer, so values from partial reads accumulate in
        // the same instance across calls.
        msg = messageFactory.readWriteScanRetrieveBatchReplicaRequest();
    }

    @SuppressWarnings("FieldCanBeLocal")
    private final ReadWriteScanRetrieveBatchReplicaRequestBuilder msg;

    @Override
    public Class<ReadWriteScanRetrieveBatchReplicaRequest> klass() {
        return ReadWriteScanRetrieveBatchReplicaRequest.class;
    }

    @Override
    public ReadWriteScanRetrieveBatchReplicaRequest getMessage() {
        // Each call builds a new message from the builder's current values; it throws
        // NullPointerException if commitPartitionId, coordinatorId, enlistmentConsistencyToken,
        // groupId or transactionId was never set.
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // Returning false here, or at any isLastRead check below, tells the caller the message is
        // incomplete and readMessage must be called again once more data is available.
        if (!reader.beforeMessageRead()) {
            return false;
        }


        // Cases have no break, so entering at state N reads field N and every later field in one
        // pass. For example, with state 3 after an earlier call stored batchSize, columnsToInclude
        // and commitPartitionId, the switch jumps to coordinatorId and continues through
        // upperBoundPrefix. Case numbers fix the field order, so reordering or inserting cases
        // changes which field a resumed read picks up.
        switch (reader.state()) {
            case 0:
                int tmp;

                tmp = reader.readInt("batchSize");

                // A false result means the value was cut off; the builder is untouched and the
                // state is not advanced, so the next call retries this same field.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.batchSize(tmp);

                // The state advances only after the value is stored, so a resumed call neither
                // skips nor re-reads a field.
                reader.incrementState();

            case 1:
                BitSet tmp0;

                tmp0 = reader.readBitSet("columnsToInclude");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.columnsToInclude(tmp0);

                reader.incrementState();

            case 2:
                TablePartitionIdMessage tmp1;

                // The commitPartitionId setter rejects null with NullPointerException, so a null
                // nested message read here fails at once rather than at build time; the same holds
                // for coordinatorId, enlistmentConsistencyToken, groupId and transactionId.
                tmp1 = reader.readMessage("commitPartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(tmp1);

                reader.incrementState();

            case 3:
                UUID tmp2;

                tmp2 = reader.readUuid("coordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.coordinatorId(tmp2);

                reader.incrementState();

            case 4:
                Long tmp3;

                tmp3 = reader.readBoxedLong("enlistmentConsistencyToken");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.enlistmentConsistencyToken(tmp3);

                reader.incrementState();

            case 5:
                BinaryTupleMessage tmp4;

                tmp4 = reader.readMessage("exactKey");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.exactKey(tmp4);

                reader.incrementState();

            case 6:
                int tmp5;

                tmp5 = reader.readInt("flags");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.flags(tmp5);

                reader.incrementState();

            case 7:
                boolean tmp6;

                tmp6 = reader.readBoolean("full");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(tmp6);

                reader.incrementState();

            case 8:
                ReplicationGroupIdMessage tmp7;

                tmp7 = reader.readMessage("groupId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.groupId(tmp7);

                reader.incrementState();

            case 9:
                Integer tmp8;

                // Read boxed so that a missing index can arrive as null, which the indexToUse
                // setter accepts.
                tmp8 = reader.readBoxedInt("indexToUse");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.indexToUse(tmp8);

                reader.incrementState();

            case 10:
                BinaryTupleMessage tmp9;

                tmp9 = reader.readMessage("lowerBoundPrefix");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lowerBoundPrefix(tmp9);

                reader.incrementState();

            case 11:
                long tmp10;

                tmp10 = reader.readLong("scanId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.scanId(tmp10);

                reader.incrementState();

            case 12:
                int tmp11;

                tmp11 = reader.readInt("tableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tableId(tmp11);

                reader.incrementState();

            case 13:
                HybridTimestamp tmp12;

                tmp12 = reader.readHybridTimestamp("timestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestamp(tmp12);

                reader.incrementState();

            case 14:
                UUID tmp13;

                tmp13 = reader.readUuid("transactionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.transactionId(tmp13);

                reader.incrementState();

            case 15:
                BinaryTupleMessage tmp14;

                tmp14 = reader.readMessage("upperBoundPrefix");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.upperBoundPrefix(tmp14);

                reader.incrementState();

        }

        // Reached only after all sixteen cases have completed on this call or earlier ones; the
        // reader's afterMessageRead result becomes the return value.
        return reader.afterMessageRead(ReadWriteScanRetrieveBatchReplicaRequest.class);
    }
}
