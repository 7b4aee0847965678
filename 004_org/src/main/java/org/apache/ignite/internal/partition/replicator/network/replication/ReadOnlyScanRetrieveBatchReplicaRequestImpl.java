/*
 * Immutable request that carries everything a replica needs to return the next batch of a
 * read-only scan: table, replication group, transaction and coordinator ids, read timestamp, scan
 * id, batch size, column mask, flags, and optional index, exact key and range bounds. Instances
 * come only from the nested Builder, which rejects a null coordinatorId, groupId, readTimestamp or
 * transactionId both in the setter and again in build. The message names itself by group type and
 * message type, and hands byte-level writing to the serializer singleton. Before sending,
 * prepareMarshal visits the nested tuple and group-id messages, and unmarshal visits the same four
 * fields on receipt, skipping any that are null.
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
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Transferable representation of read-only scan retrieve batch request.
 */
public class ReadOnlyScanRetrieveBatchReplicaRequestImpl implements ReadOnlyScanRetrieveBatchReplicaRequest, Cloneable {

    /**
     * Message group type.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * Message type.
     */
    public static final short TYPE = 9;

    /** The amount of rows returned in result. */
    @IgniteToStringInclude
    private final int batchSize;

    /**
     * Column mask for the result; the builder does not check it, so it may be null, and the stored
     * BitSet is the caller's own instance.
     */
    @IgniteToStringInclude
    private final BitSet columnsToInclude;

    /**
     * Never null in a built message, because Builder.build checks it.
     */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /**
     * Optional; prepareMarshal and unmarshal skip it when it is null.
     */
    @IgniteToStringInclude
    private final BinaryTupleMessage exactKey;

    /**
     * Scan operation flags.
     */
    @IgniteToStringInclude
    private final int flags;

    /**
     * Never null in a built message; it is also the one non-optional nested message that
     * prepareMarshal and unmarshal visit.
     */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * Boxed, so it may be null; the serializer writes it with writeBoxedInt rather than writeInt.
     */
    @IgniteToStringInclude
    private final Integer indexToUse;

    /**
     * Optional lower bound; null is allowed and is skipped during marshalling.
     */
    @IgniteToStringInclude
    private final BinaryTupleMessage lowerBoundPrefix;

    /**
     * Never null in a built message, because Builder.build checks it.
     */
    @IgniteToStringInclude
    private final HybridTimestamp readTimestamp;

    /**
     * Scan id.
     */
    @IgniteToStringInclude
    private final long scanId;

    /**
     * Plain int with no range check; an unset builder field leaves it at 0.
     */
    @IgniteToStringInclude
    private final int tableId;

    /**
     * Never null in a built message, because Builder.build checks it.
     */
    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Optional upper bound; null is allowed and is skipped during marshalling.
     */
    @IgniteToStringInclude
    private final BinaryTupleMessage upperBoundPrefix;

    /**
     * Defaults to false when the builder never sets it.
     */
    @IgniteToStringInclude
    private final boolean usePrimary;

    /**
     * Creates transfer message representation from the given request parameters.
     * 
     * @param batchSize The amount of rows returned in result.
     * @param columnsToInclude Bitset mask representing which fields to include to result set.
     * @param coordinatorId Transaction coordinator ID.
     * @param exactKey Search key.
     * @param flags Scan operation flags.
     * @param groupId Replication group ID.
     * @param indexToUse Index ID.
     * @param lowerBoundPrefix Lower bound prefix for a range condition.
     * @param readTimestamp Read timestamp.
     * @param scanId Scan id.
     * @param tableId Table ID.
     * @param transactionId Transaction ID.
     * @param upperBoundPrefix Upper bound prefix for a range condition.
     * @param usePrimary Use-primary flag.
     */
    private ReadOnlyScanRetrieveBatchReplicaRequestImpl(
            int batchSize,
            BitSet columnsToInclude,
            UUID coordinatorId,
            BinaryTupleMessage exactKey,
            int flags,
            ReplicationGroupIdMessage groupId,
            Integer indexToUse,
            BinaryTupleMessage lowerBoundPrefix,
            HybridTimestamp readTimestamp,
            long scanId,
            int tableId,
            UUID transactionId,
            BinaryTupleMessage upperBoundPrefix,
            boolean usePrimary
    ) {
        // Private, so Builder.build is the only caller; each argument is stored as the reference
        // it is, with no copying.
        this.batchSize = batchSize;
        this.columnsToInclude = columnsToInclude;
        this.coordinatorId = coordinatorId;
        this.exactKey = exactKey;
        this.flags = flags;
        this.groupId = groupId;
        this.indexToUse = indexToUse;
        this.lowerBoundPrefix = lowerBoundPrefix;
        this.readTimestamp = readTimestamp;
        this.scanId = scanId;
        this.tableId = tableId;
        this.transactionId = transactionId;
        this.upperBoundPrefix = upperBoundPrefix;
        this.usePrimary = usePrimary;
    }

    /**
     * The amount of rows returned in result.
     */
    @Override
    public int batchSize() {
        return batchSize;
    }

    /**
     * Bitset mask representing which fields to include to result set.
     */
    @Override
    public BitSet columnsToInclude() {
        // Returns the stored BitSet itself, so changing it changes this message, including its
        // equals and hashCode results.
        return columnsToInclude;
    }

    /**
     * Transaction coordinator ID.
     */
    @Override
    public UUID coordinatorId() {
        return coordinatorId;
    }

    /**
     * Search key.
     */
    @Override
    public BinaryTupleMessage exactKey() {
        return exactKey;
    }

    /**
     * Scan operation flags.
     */
    @Override
    public int flags() {
        return flags;
    }

    /**
     * Replication group ID.
     */
    @Override
    public ReplicationGroupIdMessage groupId() {
        return groupId;
    }

    /**
     * Index ID.
     */
    @Override
    public Integer indexToUse() {
        // May return null, since the builder accepts a null index.
        return indexToUse;
    }

    /**
     * Lower bound prefix for a range condition.
     */
    @Override
    public BinaryTupleMessage lowerBoundPrefix() {
        return lowerBoundPrefix;
    }

    /**
     * Read timestamp.
     */
    @Override
    public HybridTimestamp readTimestamp() {
        return readTimestamp;
    }

    /**
     * Scan id.
     */
    @Override
    public long scanId() {
        return scanId;
    }

    /**
     * Table ID.
     */
    @Override
    public int tableId() {
        return tableId;
    }

    /**
     * Transaction ID.
     */
    @Override
    public UUID transactionId() {
        return transactionId;
    }

    /**
     * Upper bound prefix for a range condition.
     */
    @Override
    public BinaryTupleMessage upperBoundPrefix() {
        return upperBoundPrefix;
    }

    /**
     * Use-primary flag.
     */
    @Override
    public boolean usePrimary() {
        return usePrimary;
    }

    @Override
    public MessageSerializer serializer() {
        // The serializer writes the fields in a fixed order, one state per field.
        return ReadOnlyScanRetrieveBatchReplicaRequestSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        // Together with TYPE, this value goes into the message header that the serializer writes
        // first.
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        // Every field here carries IgniteToStringInclude, so all of them are listed in the output.
        return S.toString(ReadOnlyScanRetrieveBatchReplicaRequestImpl.class, this);
    }

    @Override
    public short messageType() {
        // Paired with GROUP_TYPE; both are 9 here, and the header needs both to identify this
        // message.
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReadOnlyScanRetrieveBatchReplicaRequestImpl that = (ReadOnlyScanRetrieveBatchReplicaRequestImpl) other;

        // Objects.equals makes two null optional fields compare equal, and the BitSet is compared
        // by its bits, not by identity.
        return Objects.equals(columnsToInclude, that.columnsToInclude)
            && Objects.equals(coordinatorId, that.coordinatorId)
            && Objects.equals(exactKey, that.exactKey)
            && Objects.equals(groupId, that.groupId)
            && Objects.equals(indexToUse, that.indexToUse)
            && Objects.equals(lowerBoundPrefix, that.lowerBoundPrefix)
            && Objects.equals(readTimestamp, that.readTimestamp)
            && Objects.equals(transactionId, that.transactionId)
            && Objects.equals(upperBoundPrefix, that.upperBoundPrefix)
            && this.batchSize == that.batchSize
            && this.flags == that.flags
            && this.scanId == that.scanId
            && this.tableId == that.tableId
            && this.usePrimary == that.usePrimary;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;
        // Hashes the same fourteen fields that equals compares, so equal messages always produce
        // the same hash.
        result = Objects.hash(batchSize, flags, scanId, tableId, usePrimary, columnsToInclude, coordinatorId, exactKey, groupId, indexToUse, lowerBoundPrefix, readTimestamp, transactionId, upperBoundPrefix);
        return result;
    }

    @Override
    public ReadOnlyScanRetrieveBatchReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the BitSet, the UUIDs and the
            // nested messages with the original.
            return (ReadOnlyScanRetrieveBatchReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable; the assertion only satisfies
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates new builder.
     */
    public static ReadOnlyScanRetrieveBatchReplicaRequestBuilder builder() {
        // Each call returns a new, empty builder, so separate callers never share state.
        return new Builder();
    }

    /**
     * Mutable collector whose setters return this for chaining; fields that are never set keep
     * their Java defaults (0, false or null) until build.
     */
    private static class Builder implements ReadOnlyScanRetrieveBatchReplicaRequestBuilder {
        private int batchSize;

        private BitSet columnsToInclude;

        private UUID coordinatorId;

        private BinaryTupleMessage exactKey;

        private int flags;

        private ReplicationGroupIdMessage groupId;

        private Integer indexToUse;

        private BinaryTupleMessage lowerBoundPrefix;

        private HybridTimestamp readTimestamp;

        private long scanId;

        private int tableId;

        private UUID transactionId;

        private BinaryTupleMessage upperBoundPrefix;

        private boolean usePrimary;

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder batchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder columnsToInclude(BitSet columnsToInclude) {
            this.columnsToInclude = columnsToInclude;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            // Failing here reports the null at the call that passed it; build repeats the check
            // for the case where this setter was never called.
            this.coordinatorId = Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder exactKey(BinaryTupleMessage exactKey) {
            this.exactKey = exactKey;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            this.groupId = Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder indexToUse(Integer indexToUse) {
            this.indexToUse = indexToUse;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder lowerBoundPrefix(BinaryTupleMessage lowerBoundPrefix) {
            this.lowerBoundPrefix = lowerBoundPrefix;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp) {
            this.readTimestamp = Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable");
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder scanId(long scanId) {
            this.scanId = scanId;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder transactionId(UUID transactionId) {
            this.transactionId = Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder upperBoundPrefix(BinaryTupleMessage upperBoundPrefix) {
            this.upperBoundPrefix = upperBoundPrefix;
            return this;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequestBuilder usePrimary(boolean usePrimary) {
            this.usePrimary = usePrimary;
            return this;
        }

        @Override
        public int batchSize() {
            return batchSize;
        }

        @Override
        public BitSet columnsToInclude() {
            return columnsToInclude;
        }

        @Override
        public UUID coordinatorId() {
            return coordinatorId;
        }

        @Override
        public BinaryTupleMessage exactKey() {
            return exactKey;
        }

        @Override
        public int flags() {
            return flags;
        }

        @Override
        public ReplicationGroupIdMessage groupId() {
            return groupId;
        }

        @Override
        public Integer indexToUse() {
            return indexToUse;
        }

        @Override
        public BinaryTupleMessage lowerBoundPrefix() {
            return lowerBoundPrefix;
        }

        @Override
        public HybridTimestamp readTimestamp() {
            return readTimestamp;
        }

        @Override
        public long scanId() {
            return scanId;
        }

        @Override
        public int tableId() {
            return tableId;
        }

        @Override
        public UUID transactionId() {
            return transactionId;
        }

        @Override
        public BinaryTupleMessage upperBoundPrefix() {
            return upperBoundPrefix;
        }

        @Override
        public boolean usePrimary() {
            return usePrimary;
        }

        @Override
        public ReadOnlyScanRetrieveBatchReplicaRequest build() {
            // Makes a new immutable message from the current builder state; the builder can still
            // be changed afterwards without altering this message, apart from shared mutable
            // objects such as the BitSet.
            return new ReadOnlyScanRetrieveBatchReplicaRequestImpl(
                    batchSize,
                    columnsToInclude,
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    exactKey,
                    flags,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    indexToUse,
                    lowerBoundPrefix,
                    Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable"),
                    scanId,
                    tableId,
                    Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable"),
                    upperBoundPrefix,
                    usePrimary
            );
        }
    }

    /**
     * Marshalling support method.
     */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The caller must pass a UserObjectMarshaller; any other type fails here with a
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only the four nested message fields are visited; the other fields are left unchanged by
        // this method.
        if (exactKey != null) {
            exactKey.prepareMarshal(usedDescriptors, marshaller);
        }

        if (groupId != null) {
            groupId.prepareMarshal(usedDescriptors, marshaller);
        }

        if (lowerBoundPrefix != null) {
            lowerBoundPrefix.prepareMarshal(usedDescriptors, marshaller);
        }

        if (upperBoundPrefix != null) {
            upperBoundPrefix.prepareMarshal(usedDescriptors, marshaller);
        }
        // Returns the same set it was given, now extended by whatever the nested calls added.
        return usedDescriptors;
    }

    /**
     * Unmarshalling support method.
     */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        // Mirrors prepareMarshal over the same four fields in the same order, with the same null
        // skips.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (exactKey != null) {
            exactKey.unmarshal(marshaller, descriptorsObj);
        }

        if (groupId != null) {
            groupId.unmarshal(marshaller, descriptorsObj);
        }

        if (lowerBoundPrefix != null) {
            lowerBoundPrefix.unmarshal(marshaller, descriptorsObj);
        }

        if (upperBoundPrefix != null) {
            upperBoundPrefix.unmarshal(marshaller, descriptorsObj);
        }
    }
}
