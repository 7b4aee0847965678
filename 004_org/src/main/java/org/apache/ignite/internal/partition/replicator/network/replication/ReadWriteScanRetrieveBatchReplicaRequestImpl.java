/*
 * Holds the sixteen fields of a read-write scan batch request as an immutable network message,
 * together with the builder that produces it. Instances come only from Builder.build, which passes
 * the builder's values to the private constructor after checking that the five required fields are
 * non-null. equals and hashCode cover the same sixteen fields, and GROUP_TYPE with TYPE identify
 * the message kind. Before sending and after receiving, prepareMarshal and unmarshal pass the
 * marshaller down to each nested message field that is present.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.BitSet;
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
 * Read-write scan retrieve batch replica request.
 */
public class ReadWriteScanRetrieveBatchReplicaRequestImpl implements ReadWriteScanRetrieveBatchReplicaRequest, Cloneable {
    /** Group type. */
    public static final short GROUP_TYPE = 9;

    /** Message type. */
    public static final short TYPE = 3;

    @IgniteToStringInclude
    private final int batchSize;

    /**
     * Stored as the reference handed to the builder, so later changes to that BitSet by its owner
     * show through this message. May be null.
     */
    @IgniteToStringInclude
    private final BitSet columnsToInclude;

    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    @IgniteToStringInclude
    private final UUID coordinatorId;

    /**
     * Boxed, yet build refuses null, so on any built message this is non-null.
     */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    @IgniteToStringInclude
    private final BinaryTupleMessage exactKey;

    @IgniteToStringInclude
    private final int flags;

    @IgniteToStringInclude
    private final boolean full;

    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * Boxed and optional: null is accepted by both the builder setter and build.
     */
    @IgniteToStringInclude
    private final Integer indexToUse;

    @IgniteToStringInclude
    private final BinaryTupleMessage lowerBoundPrefix;

    @IgniteToStringInclude
    private final long scanId;

    @IgniteToStringInclude
    private final int tableId;

    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    @IgniteToStringInclude
    private final UUID transactionId;

    @IgniteToStringInclude
    private final BinaryTupleMessage upperBoundPrefix;

    /**
     * Constructor.
     *
     * @param batchSize Batch size.
     * @param columnsToInclude Row columns to include.
     * @param commitPartitionId Commit partition.
     * @param coordinatorId Coordinator id.
     * @param enlistmentConsistencyToken Enlistment consistency token.
     * @param exactKey Search key.
     * @param flags Flags.
     * @param full Full flag.
     * @param groupId Replication group id.
     * @param indexToUse Index to use.
     * @param lowerBoundPrefix Lower bound.
     * @param scanId Scan id.
     * @param tableId Table id.
     * @param timestamp Timestamp of the operation.
     * @param transactionId Transaction id.
     * @param upperBoundPrefix Upper bound.
     */
    private ReadWriteScanRetrieveBatchReplicaRequestImpl(
        int batchSize,
        BitSet columnsToInclude,
        TablePartitionIdMessage commitPartitionId,
        UUID coordinatorId,
        Long enlistmentConsistencyToken,
        BinaryTupleMessage exactKey,
        int flags,
        boolean full,
        ReplicationGroupIdMessage groupId,
        Integer indexToUse,
        BinaryTupleMessage lowerBoundPrefix,
        long scanId,
        int tableId,
        HybridTimestamp timestamp,
        UUID transactionId,
        BinaryTupleMessage upperBoundPrefix
    ) {
        // No checks here: the constructor is private and build has already validated the required
        // fields, so optional fields are stored as they arrive, null included.
        this.batchSize = batchSize;
        this.columnsToInclude = columnsToInclude;
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.exactKey = exactKey;
        this.flags = flags;
        this.full = full;
        this.groupId = groupId;
        this.indexToUse = indexToUse;
        this.lowerBoundPrefix = lowerBoundPrefix;
        this.scanId = scanId;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
        this.upperBoundPrefix = upperBoundPrefix;
    }

    /** {@inheritDoc} */
    @Override
    public int batchSize() {
        return batchSize;
    }

    /** {@inheritDoc} */
    @Override
    public BitSet columnsToInclude() {
        return columnsToInclude;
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
    public BinaryTupleMessage exactKey() {
        return exactKey;
    }

    /** {@inheritDoc} */
    @Override
    public int flags() {
        return flags;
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
    public Integer indexToUse() {
        return indexToUse;
    }

    /** {@inheritDoc} */
    @Override
    public BinaryTupleMessage lowerBoundPrefix() {
        return lowerBoundPrefix;
    }

    /** {@inheritDoc} */
    @Override
    public long scanId() {
        return scanId;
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

    /** {@inheritDoc}. */
    @Override
    public UUID transactionId() {
        return transactionId;
    }

    /** {@inheritDoc} */
    @Override
    public BinaryTupleMessage upperBoundPrefix() {
        return upperBoundPrefix;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Returns the serializer's static INSTANCE, so every message of this type uses the same
        // serializer object.
        return ReadWriteScanRetrieveBatchReplicaRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        // Together with messageType, this pair of constants, 9 and 3, identifies the message kind;
        // every instance returns the same values.
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(ReadWriteScanRetrieveBatchReplicaRequestImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        // The identity shortcut skips comparing sixteen fields when both references are the same
        // object.
        if (this == other) {
            return true;
        }

        // getClass rather than instanceof, so an object of any other class, a subclass included,
        // is never equal.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReadWriteScanRetrieveBatchReplicaRequestImpl otherMessage = (ReadWriteScanRetrieveBatchReplicaRequestImpl) other;

        // Reference fields are compared with Objects.equals, which treats two nulls as equal, and
        // primitives with ==; the field set matches the one hashed in hashCode, so equal messages
        // hash alike.
        return
                Objects.equals(this.columnsToInclude, otherMessage.columnsToInclude) &&
                Objects.equals(this.commitPartitionId, otherMessage.commitPartitionId) &&
                Objects.equals(this.coordinatorId, otherMessage.coordinatorId) &&
                Objects.equals(this.enlistmentConsistencyToken, otherMessage.enlistmentConsistencyToken) &&
                Objects.equals(this.exactKey, otherMessage.exactKey) &&
                Objects.equals(this.groupId, otherMessage.groupId) &&
                Objects.equals(this.indexToUse, otherMessage.indexToUse) &&
                Objects.equals(this.lowerBoundPrefix, otherMessage.lowerBoundPrefix) &&
                Objects.equals(this.timestamp, otherMessage.timestamp) &&
                Objects.equals(this.transactionId, otherMessage.transactionId) &&
                Objects.equals(this.upperBoundPrefix, otherMessage.upperBoundPrefix) &&
                this.batchSize == otherMessage.batchSize &&
                this.flags == otherMessage.flags &&
                this.full == otherMessage.full &&
                this.scanId == otherMessage.scanId &&
                this.tableId == otherMessage.tableId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Because result starts at 0, the 31 multiplier adds nothing and the hash equals
        // Objects.hash over the sixteen fields, with the primitives boxed for that call.
        result = 31 * result + Objects.hash(
                batchSize,
                flags,
                full,
                scanId,
                tableId,
                columnsToInclude,
                commitPartitionId,
                coordinatorId,
                enlistmentConsistencyToken,
                exactKey,
                groupId,
                indexToUse,
                lowerBoundPrefix,
                timestamp,
                transactionId,
                upperBoundPrefix
        );

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteScanRetrieveBatchReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the BitSet, the nested
            // messages and all other references with this message.
            return (ReadWriteScanRetrieveBatchReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run; it is turned
            // into an AssertionError rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for the message of given type.
     */
    public static ReadWriteScanRetrieveBatchReplicaRequestBuilder builder() {
        // Each call returns a new, empty builder whose five required fields must all be set before
        // build.
        return new Builder();
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // A marshaller argument of any type other than UserObjectMarshaller makes this cast throw
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only the five fields whose types are nested messages are visited. The null checks matter
        // for exactKey and the two bound prefixes, which are optional, while commitPartitionId and
        // groupId are non-null on any built message.
        if (this.commitPartitionId != null) {
            this.commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        }
        if (this.exactKey != null) {
            this.exactKey.prepareMarshal(usedDescriptors, marshaller);
        }
        if (this.groupId != null) {
            this.groupId.prepareMarshal(usedDescriptors, marshaller);
        }
        if (this.lowerBoundPrefix != null) {
            this.lowerBoundPrefix.prepareMarshal(usedDescriptors, marshaller);
        }
        if (this.upperBoundPrefix != null) {
            this.upperBoundPrefix.prepareMarshal(usedDescriptors, marshaller);
        }
        // Returns the same set it received; the nested calls' return values are not used.
        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        // Mirrors prepareMarshal: the same five nested message fields are visited in the same
        // order, and descriptorsObj is forwarded without a cast.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (this.commitPartitionId != null) {
            this.commitPartitionId.unmarshal(marshaller, descriptorsObj);
        }
        if (this.exactKey != null) {
            this.exactKey.unmarshal(marshaller, descriptorsObj);
        }
        if (this.groupId != null) {
            this.groupId.unmarshal(marshaller, descriptorsObj);
        }
        if (this.lowerBoundPrefix != null) {
            this.lowerBoundPrefix.unmarshal(marshaller, descriptorsObj);
        }
        if (this.upperBoundPrefix != null) {
            this.upperBoundPrefix.unmarshal(marshaller, descriptorsObj);
        }
    }

    /**
     * Builder.
     */
    private static class Builder implements ReadWriteScanRetrieveBatchReplicaRequestBuilder {
        /**
         * Until a setter is called, primitive fields hold Java defaults (0 or false) and object
         * fields hold null; build passes those defaults through for batchSize, flags, full, scanId
         * and tableId.
         */
        private int batchSize;

        private BitSet columnsToInclude;

        private TablePartitionIdMessage commitPartitionId;

        private UUID coordinatorId;

        private Long enlistmentConsistencyToken;

        private BinaryTupleMessage exactKey;

        private int flags;

        private boolean full;

        private ReplicationGroupIdMessage groupId;

        private Integer indexToUse;

        private BinaryTupleMessage lowerBoundPrefix;

        private long scanId;

        private int tableId;

        private HybridTimestamp timestamp;

        private UUID transactionId;

        private BinaryTupleMessage upperBoundPrefix;

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder batchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder columnsToInclude(BitSet columnsToInclude) {
            // This setter and those for exactKey, indexToUse, lowerBoundPrefix, timestamp and
            // upperBoundPrefix accept null, and build passes that null into the message.
            this.columnsToInclude = columnsToInclude;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            // Required fields are checked in their setters so a null fails at the call that
            // supplied it; build checks them again to catch setters that were never called.
            Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");

            this.commitPartitionId = commitPartitionId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");

            this.coordinatorId = coordinatorId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            // Although the parameter is a boxed Long, the token is required, and null throws here
            // just as it does for the UUID and nested message fields.
            Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");

            this.enlistmentConsistencyToken = enlistmentConsistencyToken;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder exactKey(BinaryTupleMessage exactKey) {
            this.exactKey = exactKey;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder full(boolean full) {
            this.full = full;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");

            this.groupId = groupId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder indexToUse(Integer indexToUse) {
            this.indexToUse = indexToUse;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder lowerBoundPrefix(BinaryTupleMessage lowerBoundPrefix) {
            this.lowerBoundPrefix = lowerBoundPrefix;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder scanId(long scanId) {
            this.scanId = scanId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // There is no null check for timestamp, so a message can be built without one.
            this.timestamp = timestamp;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");

            this.transactionId = transactionId;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequestBuilder upperBoundPrefix(BinaryTupleMessage upperBoundPrefix) {
            this.upperBoundPrefix = upperBoundPrefix;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public int batchSize() {
            // Getters report the builder's current values, which may be null or defaults for
            // fields not yet set; they do not validate.
            return batchSize;
        }

        /** {@inheritDoc} */
        @Override
        public BitSet columnsToInclude() {
            return columnsToInclude;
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
        public BinaryTupleMessage exactKey() {
            return exactKey;
        }

        /** {@inheritDoc} */
        @Override
        public int flags() {
            return flags;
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
        public Integer indexToUse() {
            return indexToUse;
        }

        /** {@inheritDoc} */
        @Override
        public BinaryTupleMessage lowerBoundPrefix() {
            return lowerBoundPrefix;
        }

        /** {@inheritDoc} */
        @Override
        public long scanId() {
            return scanId;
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
        public BinaryTupleMessage upperBoundPrefix() {
            return upperBoundPrefix;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteScanRetrieveBatchReplicaRequest build() {
            // Values are read at call time, so the builder can be changed and built again to
            // produce further messages, each unaffected by later builder changes except through
            // shared references such as the BitSet. A missing required field throws
            // NullPointerException naming that field, and no message is created.
            return new ReadWriteScanRetrieveBatchReplicaRequestImpl(
                batchSize,
                columnsToInclude,
                Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                exactKey,
                flags,
                full,
                Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                indexToUse,
                lowerBoundPrefix,
                scanId,
                tableId,
                timestamp,
                Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable"),
                upperBoundPrefix
            );
        }
    }
}
