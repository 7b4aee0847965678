/*
 * Holds a single-row read-write replica request in final fields, together with the builder that
 * creates it. The Builder collects the eleven fields and rejects null for all but the timestamp.
 * build passes the fields to the private constructor. The resulting object exposes them through
 * getters, compares and hashes them as a value, and reports fixed group and message type numbers.
 * prepareMarshal and unmarshal forward marshalling to the two fields that are themselves messages:
 * the commit partition id and the group id.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Read-write single row request containing the table tuple.
 */
public class ReadWriteSingleRowReplicaRequestImpl implements ReadWriteSingleRowReplicaRequest, Cloneable {
    /**
     * Message group number returned by groupType; together with TYPE it identifies this message
     * kind.
     */
    public static final short GROUP_TYPE = 9;
    /**
     * Message type number within the group, returned by messageType.
     */
    public static final short TYPE = 0;
    /** Tuple. */
    @IgniteToStringInclude(sensitive = true)
    private final ByteBuffer binaryTuple;

    /** Commit Partition ID. */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    /** Transaction coordinator id. */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /** Enlistment consistency token. */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    /** Full transaction flag. */
    @IgniteToStringInclude
    private final boolean full;

    /** Target replication group. */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /** Request type. */
    @IgniteToStringInclude
    private final RequestType requestType;

    /** Schema version. */
    @IgniteToStringInclude
    private final int schemaVersion;

    /** Table ID. */
    @IgniteToStringInclude
    private final int tableId;

    /** Timestamp. */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    /** Transaction id. */
    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Private constructor. this class should be initialized by {@link #builder()}.
     *
     * @param binaryTuple The BinaryTuple.
     * @param commitPartitionId Commit partition id.
     * @param coordinatorId Coordinator id.
     * @param enlistmentConsistencyToken Enlistment consistency token.
     * @param full Full transaction flag.
     * @param groupId Target replication group ID.
     * @param requestType Request type.
     * @param schemaVersion Schema version of the binary tuple.
     * @param tableId Table id.
     * @param timestamp Transaction timestamp.
     * @param transactionId Transaction id.
     */
    private ReadWriteSingleRowReplicaRequestImpl(
            ByteBuffer binaryTuple,
            TablePartitionIdMessage commitPartitionId,
            UUID coordinatorId,
            Long enlistmentConsistencyToken,
            boolean full,
            ReplicationGroupIdMessage groupId,
            RequestType requestType,
            int schemaVersion,
            int tableId,
            HybridTimestamp timestamp,
            UUID transactionId
    ) {
        // Values are stored as given; the buffer and the nested messages are shared with the
        // caller rather than copied, so later changes to them show through this request.
        this.binaryTuple = binaryTuple;
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
    }

    /**
     * Gets the tuple.
     *
     * @return The tuple.
     */
    @Override
    public ByteBuffer binaryTuple() {
        // Returns the stored buffer itself, so a caller that reads from it with relative gets
        // moves its position for every other holder.
        return this.binaryTuple;
    }

    /**
     * Gets the commit partition id.
     *
     * @return The id.
     */
    @Override
    public TablePartitionIdMessage commitPartitionId() {
        return this.commitPartitionId;
    }

    /**
     * Returns transaction coordinator id.
     *
     * @return The coordinator Id.
     */
    @Override
    public UUID coordinatorId() {
        return this.coordinatorId;
    }

    /**
     * Gets an enlistment consistency token.
     *
     * @return The token.
     */
    @Override
    public Long enlistmentConsistencyToken() {
        return this.enlistmentConsistencyToken;
    }

    /**
     * Returns the full transaction flag.
     */
    @Override
    public boolean full() {
        return this.full;
    }

    /**
     * Returns replication group id.
     *
     * @return The id.
     */
    @Override
    public ReplicationGroupIdMessage groupId() {
        // Target group, a nested message that also takes part in marshalling below.
        return this.groupId;
    }

    /**
     * The business-logic request type.
     *
     * @return The type.
     */
    @Override
    public RequestType requestType() {
        // Never null on an instance made by build, which requires a type.
        return this.requestType;
    }

    /**
     * Returns the schema version of the table tuple.
     *
     * @return The version.
     */
    @Override
    public int schemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Table identifier.
     *
     * @return The identifier.
     */
    @Override
    public int tableId() {
        return this.tableId;
    }

    /**
     * Returns transaction time.
     *
     * @return The timestamp.
     */
    @Override
    public HybridTimestamp timestamp() {
        // May be null, because the builder lets the timestamp through unchecked.
        return this.timestamp;
    }

    /**
     * Returns tx id as UUID.
     *
     * @return The id.
     */
    @Override
    public UUID transactionId() {
        return this.transactionId;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return ReadWriteSingleRowReplicaRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Fields are rendered according to their @IgniteToStringInclude annotations, with
        // binaryTuple marked sensitive.
        return S.toString(ReadWriteSingleRowReplicaRequestImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Exact class match rather than instanceof, so a subclass instance never equals this one.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        // The cast cannot fail after the class check above.
        ReadWriteSingleRowReplicaRequestImpl otherMessage = (ReadWriteSingleRowReplicaRequestImpl) other;

        // All eleven fields must match; for the buffer, ByteBuffer.equals compares the remaining
        // bytes, so two requests with equal tuples but different buffer positions are not equal.
        return Objects.equals(this.binaryTuple, otherMessage.binaryTuple)
                && Objects.equals(this.commitPartitionId, otherMessage.commitPartitionId)
                && Objects.equals(this.coordinatorId, otherMessage.coordinatorId)
                && Objects.equals(this.enlistmentConsistencyToken, otherMessage.enlistmentConsistencyToken)
                && Objects.equals(this.groupId, otherMessage.groupId)
                && Objects.equals(this.requestType, otherMessage.requestType)
                && Objects.equals(this.timestamp, otherMessage.timestamp)
                && Objects.equals(this.transactionId, otherMessage.transactionId)
                && this.full == otherMessage.full
                && this.schemaVersion == otherMessage.schemaVersion
                && this.tableId == otherMessage.tableId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the same eleven fields that equals compares, keeping the two consistent; because
        // the buffer's hash depends on its remaining bytes, moving its position changes the hash.
        result = Objects.hash(this.full, this.schemaVersion, this.tableId, this.binaryTuple, this.commitPartitionId,
                this.coordinatorId, this.enlistmentConsistencyToken, this.groupId, this.requestType, this.timestamp, this.transactionId);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteSingleRowReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy: the copy shares the buffer, ids and nested
            // messages with this one.
            return (ReadWriteSingleRowReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder.
     *
     * @return The builder.
     */
    public static ReadWriteSingleRowReplicaRequestBuilder builder() {
        // Each call returns a new, empty builder, with primitives at false and 0 and objects at
        // null.
        return new Builder();
    }

    /**
     * Creates {@link ReadWriteSingleRowReplicaRequest} objects.
     */
    private static class Builder implements ReadWriteSingleRowReplicaRequestBuilder {
        /** Tuple. */
        private ByteBuffer binaryTuple;

        /** Commit Partition ID. */
        private TablePartitionIdMessage commitPartitionId;

        /** Transaction coordinator id. */
        private UUID coordinatorId;

        /** Enlistment consistency token. */
        private Long enlistmentConsistencyToken;

        /** Full transaction flag. */
        private boolean full;

        /** Target replication group. */
        private ReplicationGroupIdMessage groupId;

        /** Request type. */
        private RequestType requestType;

        /** Schema version. */
        private int schemaVersion;

        /** Table ID. */
        private int tableId;

        /** Timestamp. */
        private HybridTimestamp timestamp;

        /** Transaction id. */
        private UUID transactionId;

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder binaryTuple(ByteBuffer binaryTuple) {
            // Null is refused at the setter as well as in build, so the failure points at the call
            // that passed it; the same applies to every object setter except timestamp.
            Objects.requireNonNull(binaryTuple, "binaryTuple is not marked @Nullable");
            this.binaryTuple = binaryTuple;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");
            this.commitPartitionId = commitPartitionId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");
            this.coordinatorId = coordinatorId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");
            this.enlistmentConsistencyToken = enlistmentConsistencyToken;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder full(boolean full) {
            // Primitive fields need no check; if never set, full stays false and schemaVersion and
            // tableId stay 0.
            this.full = full;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            this.groupId = groupId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder requestType(RequestType requestType) {
            Objects.requireNonNull(requestType, "requestType is not marked @Nullable");
            this.requestType = requestType;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // No null check here, because timestamp is the one optional field.
            this.timestamp = timestamp;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");
            this.transactionId = transactionId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ByteBuffer binaryTuple() {
            // Returns the value set so far, or null if the field was never set.
            return binaryTuple;
        }

        /** {@inheritDoc} */
        @Override
        public TablePartitionIdMessage commitPartitionId() {
            return commitPartitionId;
        }

        /** {@inheritDoc} */
        @Override
        public UUID coordinatorId() {
            return coordinatorId;
        }

        /** {@inheritDoc} */
        @Override
        public Long enlistmentConsistencyToken() {
            return enlistmentConsistencyToken;
        }

        /** {@inheritDoc} */
        @Override
        public boolean full() {
            return full;
        }

        /** {@inheritDoc} */
        @Override
        public ReplicationGroupIdMessage groupId() {
            return groupId;
        }

        /** {@inheritDoc} */
        @Override
        public RequestType requestType() {
            return requestType;
        }

        /** {@inheritDoc} */
        @Override
        public int schemaVersion() {
            return schemaVersion;
        }

        /** {@inheritDoc} */
        @Override
        public int tableId() {
            return tableId;
        }

        /** {@inheritDoc} */
        @Override
        public HybridTimestamp timestamp() {
            return timestamp;
        }

        /** {@inheritDoc} */
        @Override
        public UUID transactionId() {
            return transactionId;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowReplicaRequest build() {
            // Checks again here to catch fields that were never set at all. Arguments are
            // evaluated left to right, so a builder with only tableId(5) set fails on binaryTuple
            // first. The builder is not reset, so it can build further requests with the same
            // values.
            return new ReadWriteSingleRowReplicaRequestImpl(
                    Objects.requireNonNull(binaryTuple, "binaryTuple is not marked @Nullable"),
                    Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                    full,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                    schemaVersion,
                    tableId,
                    timestamp,
                    Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable")
            );
        }
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The marshaller arrives untyped and is cast; any other object fails with a
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        // Only the two nested message fields are passed on, since the rest are plain values; each
        // null check skips a nested message that is absent.
        if (this.commitPartitionId != null) {
            this.commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        }
        if (this.groupId != null) {
            this.groupId.prepareMarshal(usedDescriptors, marshaller);
        }
        // Returns the set that was passed in, not a new one.
        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        // Mirrors prepareMarshal: the same two nested messages, in the same order, receive the
        // marshaller and the descriptors object.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        if (this.commitPartitionId != null) {
            this.commitPartitionId.unmarshal(marshaller, descriptorsObj);
        }
        if (this.groupId != null) {
            this.groupId.unmarshal(marshaller, descriptorsObj);
        }
    }
}
