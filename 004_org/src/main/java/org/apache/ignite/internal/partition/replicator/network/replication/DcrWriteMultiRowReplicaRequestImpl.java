/*
 * Holds a request that carries a batch of serialised rows for a table partition, along with
 * transaction, coordinator, schema and timing metadata, in final fields exposed through message
 * accessors. Instances come only from the nested Builder: its setters collect values, and its
 * build call checks the required fields and passes all of them to the private constructor. The
 * message reports its group and type codes and returns a shared serializer that writes its
 * fourteen fields in a fixed order. Around transport, prepareMarshal and unmarshal forward to the
 * two nested id messages so each handles its own marshalling.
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
 * Implementation of {@link DcrWriteMultiRowReplicaRequest}.
 */
public class DcrWriteMultiRowReplicaRequestImpl implements DcrWriteMultiRowReplicaRequest, Cloneable {
    /**
     * Message builder.
     */
    private static class Builder implements DcrWriteMultiRowReplicaRequestBuilder {
        /**
         * Stays null until its setter runs, and build rejects a null here, so this setter must be
         * called before build.
         */
        private List<ByteBuffer> binaryTuples;

        private TablePartitionIdMessage commitPartitionId;

        private UUID coordinatorId;

        /**
         * Optional: neither the setter nor build checks it for null, so a request can be built
         * with no deletion set at all.
         */
        private BitSet deleted;

        /**
         * Boxed, so an unset token stays null; build then throws NullPointerException with the
         * field name in the message.
         */
        private Long enlistmentConsistencyToken;

        /**
         * Primitive flags and ints such as this one default to false or zero when their setter is
         * never called, and build does not check them.
         */
        private boolean full;

        private ReplicationGroupIdMessage groupId;

        private List<Long> lastCommitTimestamps;

        private RequestType requestType;

        private int schemaVersion;

        private boolean skipDelayedAck;

        private int tableId;

        /**
         * Optional like deleted: both the setter and build accept null.
         */
        private HybridTimestamp timestamp;

        private UUID transactionId;

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder binaryTuples(List<ByteBuffer> binaryTuples) {
            // Fails at the setter with a NullPointerException that names the field; build repeats
            // the same check to catch fields whose setter was never called.
            Objects.requireNonNull(binaryTuples, "binaryTuples is not marked @Nullable");

            // Stores the caller's list reference; the constructor does not copy it either, so
            // later changes to that list are visible in the built request.
            this.binaryTuples = binaryTuples;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");

            this.commitPartitionId = commitPartitionId;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");

            this.coordinatorId = coordinatorId;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder deleted(BitSet deleted) {
            this.deleted = deleted;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");

            this.enlistmentConsistencyToken = enlistmentConsistencyToken;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder full(boolean full) {
            this.full = full;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");

            this.groupId = groupId;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder lastCommitTimestamps(List<Long> lastCommitTimestamps) {
            Objects.requireNonNull(lastCommitTimestamps, "lastCommitTimestamps is not marked @Nullable");

            this.lastCommitTimestamps = lastCommitTimestamps;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder requestType(RequestType requestType) {
            Objects.requireNonNull(requestType, "requestType is not marked @Nullable");

            this.requestType = requestType;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck) {
            this.skipDelayedAck = skipDelayedAck;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public DcrWriteMultiRowReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");

            this.transactionId = transactionId;
            return this;
        }

        /**
         * Each getter returns what has been set so far, or null, false or zero when the matching
         * setter has not been called.
         */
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
        public List<Long> lastCommitTimestamps() {
            return lastCommitTimestamps;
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
        public DcrWriteMultiRowReplicaRequest build() {
            // Re-checks every required reference field, because a skipped setter leaves it null.
            // For example, omitting transactionId makes build throw NullPointerException with the
            // message "transactionId is not marked @Nullable". The arguments follow the
            // constructor's parameter order, so adding a field means changing both places.
            return new DcrWriteMultiRowReplicaRequestImpl(
                    Objects.requireNonNull(binaryTuples, "binaryTuples is not marked @Nullable"),
                    Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    deleted,
                    Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                    full,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(lastCommitTimestamps, "lastCommitTimestamps is not marked @Nullable"),
                    Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                    schemaVersion,
                    skipDelayedAck,
                    tableId,
                    timestamp,
                    Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable")
            );
        }
    }

    /** Message group type. */
    public static final short GROUP_TYPE = 9;

    /** Message type. */
    public static final short TYPE = 32764;

    /**
     * Serialised binary tuples.
     */
    @IgniteToStringInclude
    private final List<ByteBuffer> binaryTuples;

    /**
     * Fields carrying this annotation are included in the text produced by S.toString in toString.
     */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    @IgniteToStringInclude
    private final UUID coordinatorId;

    /**
     * Indices of deleted rows.
     */
    @IgniteToStringInclude
    private final BitSet deleted;

    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    @IgniteToStringInclude
    private final boolean full;

    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    @IgniteToStringInclude
    private final List<Long> lastCommitTimestamps;

    /**
     * Type of request.
     */
    @IgniteToStringInclude
    private final RequestType requestType;

    @IgniteToStringInclude
    private final int schemaVersion;

    /**
     * Whether ack delayed for update commands should be skipped.
     */
    @IgniteToStringInclude
    private final boolean skipDelayedAck;

    @IgniteToStringInclude
    private final int tableId;

    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Constructor.
     *
     * @param binaryTuples Serialised binary tuples.
     * @param commitPartitionId Commit partition id.
     * @param coordinatorId Coordinator id.
     * @param deleted Indices of deleted rows.
     * @param enlistmentConsistencyToken Enlistment consistency token.
     * @param full Full flag.
     * @param groupId Replication group id.
     * @param lastCommitTimestamps Last commit timestamps.
     * @param requestType Type of request.
     * @param schemaVersion Schema version.
     * @param skipDelayedAck Whether ack delayed for update commands should be skipped.
     * @param tableId Table id.
     * @param timestamp Timestamp.
     * @param transactionId Transaction id.
     */
    private DcrWriteMultiRowReplicaRequestImpl(List<ByteBuffer> binaryTuples, TablePartitionIdMessage commitPartitionId,
            UUID coordinatorId, BitSet deleted, Long enlistmentConsistencyToken, boolean full, ReplicationGroupIdMessage groupId,
            List<Long> lastCommitTimestamps, RequestType requestType, int schemaVersion, boolean skipDelayedAck, int tableId,
            HybridTimestamp timestamp, UUID transactionId) {
        // Assigns the references directly, with no copying or checks. Builder.build is the only
        // caller, and it performs the required-field checks.
        this.binaryTuples = binaryTuples;
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.deleted = deleted;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.lastCommitTimestamps = lastCommitTimestamps;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.skipDelayedAck = skipDelayedAck;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
    }

    /**
     * Serialised binary tuples.
     */
    @Override
    public List<ByteBuffer> binaryTuples() {
        // Returns the list held by the message, which is shared with the builder's caller and with
        // any clone.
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

    /**
     * Indices of deleted rows.
     */
    @Override
    public BitSet deleted() {
        // May be null when the builder was never given a deletion set.
        return deleted;
    }

    @Override
    public Long enlistmentConsistencyToken() {
        // Non-null for any instance made by build, because build rejects a null token.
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
    public List<Long> lastCommitTimestamps() {
        return lastCommitTimestamps;
    }

    /**
     * Type of request.
     */
    @Override
    public RequestType requestType() {
        return requestType;
    }

    @Override
    public int schemaVersion() {
        return schemaVersion;
    }

    /**
     * Whether ack delayed for update commands should be skipped.
     */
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
        // May be null, because the builder accepts a null timestamp.
        return timestamp;
    }

    @Override
    public UUID transactionId() {
        return transactionId;
    }

    @Override
    public MessageSerializer serializer() {
        // Returns a single shared serializer instead of allocating one per message; write progress
        // is kept in the MessageWriter, not in the serializer.
        return DcrWriteMultiRowReplicaRequestSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        return S.toString(DcrWriteMultiRowReplicaRequestImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        var that = (DcrWriteMultiRowReplicaRequestImpl) o;
        // Compares all fourteen fields. Objects.equals makes two null deletion sets or two null
        // timestamps count as equal, and the lists and BitSet are compared by content.
        return Objects.equals(binaryTuples, that.binaryTuples)
                && Objects.equals(commitPartitionId, that.commitPartitionId)
                && Objects.equals(coordinatorId, that.coordinatorId)
                && Objects.equals(deleted, that.deleted)
                && Objects.equals(enlistmentConsistencyToken, that.enlistmentConsistencyToken)
                && Objects.equals(groupId, that.groupId)
                && Objects.equals(lastCommitTimestamps, that.lastCommitTimestamps)
                && Objects.equals(requestType, that.requestType)
                && Objects.equals(timestamp, that.timestamp)
                && Objects.equals(transactionId, that.transactionId)
                && full == that.full
                && schemaVersion == that.schemaVersion
                && skipDelayedAck == that.skipDelayedAck
                && tableId == that.tableId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the same fourteen fields that equals compares, so equal messages produce equal
        // hashes.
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
                lastCommitTimestamps,
                requestType,
                timestamp,
                transactionId
        );

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public DcrWriteMultiRowReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the lists, the BitSet and the
            // nested messages with this instance.
            return (DcrWriteMultiRowReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; it is wrapped in an
            // AssertionError so that clone needs no checked exception.
            throw new AssertionError(e);
        }
    }

    /** Creates a new builder. */
    public static DcrWriteMultiRowReplicaRequestBuilder builder() {
        return new Builder();
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The marshaller arrives as Object and is cast here; passing any other type throws
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only the two nested message fields take part; all other fields are plain values that the
        // serializer writes directly.
        if (commitPartitionId != null) {
            commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        }

        if (groupId != null) {
            groupId.prepareMarshal(usedDescriptors, marshaller);
        }
        // Returns the same set it was given, after the nested messages have had the chance to add
        // to it.
        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Mirrors prepareMarshal in the same field order, so each nested message restores itself
        // from the received descriptors.
        if (commitPartitionId != null) {
            commitPartitionId.unmarshal(marshaller, descriptorsObj);
        }

        if (groupId != null) {
            groupId.unmarshal(marshaller, descriptorsObj);
        }
    }
}
