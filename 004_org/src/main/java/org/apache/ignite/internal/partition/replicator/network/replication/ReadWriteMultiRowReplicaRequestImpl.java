/*
 * Holds one multi-row read-write replica request: a list of binary tuples with a parallel deleted
 * bitset, plus transaction, table, partition and schema data. Instances are made only through the
 * nested Builder, which rejects null for most reference fields both in each setter and again in
 * build(). The serializer singleton writes the fields in a fixed order, and prepareMarshal and
 * unmarshal pass the marshaller on to the two nested message fields. Fields are final but hold the
 * caller's own list and BitSet, and clone() gives a shallow copy that shares every referenced
 * object.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.List;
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
 * Read-write multi row replica request.
 */
public class ReadWriteMultiRowReplicaRequestImpl implements ReadWriteMultiRowReplicaRequest, Cloneable {
    /**
     * The group type.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * The type.
     */
    public static final short TYPE = 1;

    /**
     * Batch.
     */
    @IgniteToStringInclude
    private final List<ByteBuffer> binaryTuples;

    /**
     * Commit partition id.
     */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    /**
     * Transaction coordinator id; the builder rejects null for it.
     */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /**
     * Bitset for deleted flags.
     */
    @IgniteToStringInclude
    private final BitSet deleted;

    /**
     * Enlistment consistency token.
     */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    /**
     * Is full transaction or not.
     */
    @IgniteToStringInclude
    private final boolean full;

    /**
     * Replication group id; a nested message, so it takes part in prepareMarshal and unmarshal.
     */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * Request type.
     */
    @IgniteToStringInclude
    private final RequestType requestType;

    /**
     * Schema version.
     */
    @IgniteToStringInclude
    private final int schemaVersion;

    /**
     * Whether to skip delayed ack.
     */
    @IgniteToStringInclude
    private final boolean skipDelayedAck;

    /**
     * Table id; stays 0 if the builder setter is never called, since build() cannot check
     * primitives.
     */
    @IgniteToStringInclude
    private final int tableId;

    /**
     * Timestamp.
     */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    /**
     * Transaction id; the builder rejects null for it.
     */
    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Constructor.
     *
     * @param binaryTuples             Binary tuples.
     * @param commitPartitionId        Commit partition id.
     * @param coordinatorId            Transaction coordinator id.
     * @param deleted                  Bitset for deleted flags.
     * @param enlistmentConsistencyToken    Enlistment consistency token.
     * @param full                     Is full transaction or not.
     * @param groupId                  Replication group id.
     * @param requestType              Request type.
     * @param schemaVersion            Schema version.
     * @param skipDelayedAck           Whether to skip delayed ack.
     * @param tableId                  Table id.
     * @param timestamp                Timestamp.
     * @param transactionId            Transaction id.
     */
    private ReadWriteMultiRowReplicaRequestImpl(
            List<ByteBuffer> binaryTuples,
            TablePartitionIdMessage commitPartitionId,
            UUID coordinatorId,
            BitSet deleted,
            Long enlistmentConsistencyToken,
            boolean full,
            ReplicationGroupIdMessage groupId,
            RequestType requestType,
            int schemaVersion,
            boolean skipDelayedAck,
            int tableId,
            HybridTimestamp timestamp,
            UUID transactionId
    ) {
        // Stores every argument as given with no defensive copy, so later changes to the caller's
        // list or BitSet show up in this request and alter its equals and hashCode results.
        this.binaryTuples = binaryTuples;
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.deleted = deleted;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.skipDelayedAck = skipDelayedAck;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
    }

    /** {@inheritDoc} */
    @Override
    public List<ByteBuffer> binaryTuples() {
        // Returns the stored list itself, so callers can mutate the request's batch through it.
        return binaryTuples;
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
    public BitSet deleted() {
        // Returns the stored BitSet itself; it may be null because the builder does not check it.
        return deleted;
    }

    /** {@inheritDoc} */
    @Override
    public Long enlistmentConsistencyToken() {
        // Boxed on purpose so the builder can detect an unset value; build() guarantees it is
        // non-null here.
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
    public boolean skipDelayedAck() {
        return skipDelayedAck;
    }

    /** {@inheritDoc} */
    @Override
    public int tableId() {
        return tableId;
    }

    /** {@inheritDoc} */
    @Override
    public HybridTimestamp timestamp() {
        // May be null, since neither the builder setter nor build() checks it.
        return timestamp;
    }

    /** {@inheritDoc} */
    @Override
    public UUID transactionId() {
        return transactionId;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Every instance shares one stateless serializer; the cast inside it assumes this concrete
        // class.
        return ReadWriteMultiRowReplicaRequestSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        // The serializer writes this group type and messageType() into the header, and the pair
        // (9, 1) identifies the message kind.
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        // Every field carries @IgniteToStringInclude, so all of them are candidates for the
        // generated text.
        return S.toString(ReadWriteMultiRowReplicaRequestImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class check keeps equals symmetric even though a subclass could exist, because
        // this class is not final.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReadWriteMultiRowReplicaRequestImpl that = (ReadWriteMultiRowReplicaRequestImpl) o;

        // Compares all thirteen fields; list equality is element-wise, and ByteBuffer equality
        // compares only the remaining bytes, so two buffers with the same content but different
        // positions can differ.
        return Objects.equals(this.binaryTuples, that.binaryTuples)
                && Objects.equals(this.commitPartitionId, that.commitPartitionId)
                && Objects.equals(this.coordinatorId, that.coordinatorId)
                && Objects.equals(this.deleted, that.deleted)
                && Objects.equals(this.enlistmentConsistencyToken, that.enlistmentConsistencyToken)
                && Objects.equals(this.groupId, that.groupId)
                && Objects.equals(this.requestType, that.requestType)
                && Objects.equals(this.timestamp, that.timestamp)
                && Objects.equals(this.transactionId, that.transactionId)
                && this.full == that.full
                && this.schemaVersion == that.schemaVersion
                && this.skipDelayedAck == that.skipDelayedAck
                && this.tableId == that.tableId;
    }

    @Override
    public int hashCode() {
        // The initial 0 is discarded; the result comes only from Objects.hash below.
        int result = 0;
        // Uses the same thirteen fields as equals, so equal requests always hash alike.
        result = Objects.hash(
                full,
                schemaVersion,
                skipDelayedAck,
                tableId,
                binaryTuples,
                commitPartitionId,
                coordinatorId,
                deleted,
                enlistmentConsistencyToken,
                groupId,
                requestType,
                timestamp,
                transactionId);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteMultiRowReplicaRequestImpl clone() {
        try {
            // Object.clone copies field values only, so the clone shares the tuple list, the
            // BitSet and the nested messages with this instance.
            return (ReadWriteMultiRowReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice because the class implements Cloneable; it is wrapped only
            // to satisfy the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder.
     *
     * @return Builder.
     */
    public static ReadWriteMultiRowReplicaRequestBuilder builder() {
        // Each call returns a fresh mutable builder, and build() must be called once all required
        // fields are set.
        return new Builder();
    }

    /**
     * Replica request builder.
     */
    private static class Builder implements ReadWriteMultiRowReplicaRequestBuilder {
        /**
         * Builder state starts as null, false or 0, and build() reads these values directly, so an
         * unset primitive silently becomes its default.
         */
        private List<ByteBuffer> binaryTuples;
        private TablePartitionIdMessage commitPartitionId;
        private UUID coordinatorId;
        private BitSet deleted;
        private Long enlistmentConsistencyToken;
        private boolean full;
        private ReplicationGroupIdMessage groupId;
        private RequestType requestType;
        private int schemaVersion;
        private boolean skipDelayedAck;
        private int tableId;
        private HybridTimestamp timestamp;
        private UUID transactionId;

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder binaryTuples(List<ByteBuffer> binaryTuples) {
            // Fails at once with a NullPointerException naming the field, rather than later in
            // build().
            this.binaryTuples = Objects.requireNonNull(binaryTuples, "binaryTuples is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            this.commitPartitionId = Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            this.coordinatorId = Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder deleted(BitSet deleted) {
            // Null is accepted here, which is why the built request's deleted bitset can be null.
            this.deleted = deleted;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            // The boxed token is checked both here and in build(), so a request cannot be built
            // with it missing.
            this.enlistmentConsistencyToken = Objects.requireNonNull(enlistmentConsistencyToken,
                    "enlistmentConsistencyToken is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder full(boolean full) {
            this.full = full;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            this.groupId = Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder requestType(RequestType requestType) {
            this.requestType = Objects.requireNonNull(requestType, "requestType is not marked @Nullable");
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck) {
            this.skipDelayedAck = skipDelayedAck;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // No null check, so an unset or null timestamp reaches the request unchanged.
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public ReadWriteMultiRowReplicaRequestBuilder transactionId(UUID transactionId) {
            this.transactionId = Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");
            return this;
        }

        @Override
        public List<ByteBuffer> binaryTuples() {
            return binaryTuples;
        }

        @Override
        public TablePartitionIdMessage commitPartitionId() {
            return commitPartitionId;
        }

        @Override
        public UUID coordinatorId() {
            return coordinatorId;
        }

        @Override
        public BitSet deleted() {
            return deleted;
        }

        @Override
        public Long enlistmentConsistencyToken() {
            return enlistmentConsistencyToken;
        }

        @Override
        public boolean full() {
            return full;
        }

        @Override
        public ReplicationGroupIdMessage groupId() {
            return groupId;
        }

        @Override
        public RequestType requestType() {
            return requestType;
        }

        @Override
        public int schemaVersion() {
            return schemaVersion;
        }

        @Override
        public boolean skipDelayedAck() {
            return skipDelayedAck;
        }

        @Override
        public int tableId() {
            return tableId;
        }

        @Override
        public HybridTimestamp timestamp() {
            return timestamp;
        }

        @Override
        public UUID transactionId() {
            return transactionId;
        }

        @Override
        public ReadWriteMultiRowReplicaRequest build() {
            // Repeats the null checks so that a required field never set also throws; for example,
            // omitting transactionId(...) throws a NullPointerException with that field's message,
            // while deleted and timestamp pass through as null.
            return new ReadWriteMultiRowReplicaRequestImpl(
                    Objects.requireNonNull(binaryTuples, "binaryTuples is not marked @Nullable"),
                    Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    deleted,
                    Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                    full,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                    schemaVersion,
                    skipDelayedAck,
                    tableId,
                    timestamp,
                    Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable")
            );
        }
    }

    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object objectSerializationHandler) throws Exception {
        // The handler must be a UserObjectMarshaller; any other type throws ClassCastException.
        final UserObjectMarshaller m = (UserObjectMarshaller) objectSerializationHandler;
        // Only the two nested message fields are visited; each adds the descriptors it uses into
        // the same set, which is then returned to the caller.
        if (this.commitPartitionId != null) {
            this.commitPartitionId.prepareMarshal(usedDescriptors, m);
        }
        if (this.groupId != null) {
            this.groupId.prepareMarshal(usedDescriptors, m);
        }
        return usedDescriptors;
    }

    @Override
    public void unmarshal(Object objectSerializationHandler, Object registry) throws Exception {
        // Mirrors prepareMarshal in field order, giving the same marshaller and registry to each
        // nested message.
        final UserObjectMarshaller m = (UserObjectMarshaller) objectSerializationHandler;
        if (this.commitPartitionId != null) {
            this.commitPartitionId.unmarshal(m, registry);
        }
        if (this.groupId != null) {
            this.groupId.unmarshal(m, registry);
        }
    }
}
