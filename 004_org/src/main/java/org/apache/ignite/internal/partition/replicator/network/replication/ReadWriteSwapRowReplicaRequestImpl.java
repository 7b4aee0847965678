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

public class ReadWriteSwapRowReplicaRequestImpl implements ReadWriteSwapRowReplicaRequest, Cloneable {
    /**
     * Group and message type together identify this message on the wire; they must stay unique and
     * match the registered deserializer.
     */
    public static final short GROUP_TYPE = 9;
    
    public static final short TYPE = 2;
    
    /** Id of the partition that is primary for the commit transaction in which this operation enlists. */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;
    
    /** Id of the node coordinating the transaction. */
    @IgniteToStringInclude
    private final UUID coordinatorId;
    
    /** Consistency token. */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;
    
    /**
     * Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
     * something into it (in this case the transaction became full, as if it were real rw).
     *
     * <p>Can be returned to the client.</p>
     */
    @IgniteToStringInclude
    private final boolean full;
    
    /** Identifier of the partition. */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;
    
    /** New binary tuple. */
    @IgniteToStringInclude
    private final ByteBuffer newBinaryTuple;
    
    /** Old binary tuple. */
    @IgniteToStringInclude
    private final ByteBuffer oldBinaryTuple;
    
    /** Request type. */
    @IgniteToStringInclude
    private final RequestType requestType;
    
    /** Schema version. */
    @IgniteToStringInclude
    private final int schemaVersion;
    
    /** Table id. */
    @IgniteToStringInclude
    private final int tableId;
    
    /**
     * Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is started
     * within older link.
     */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;
    
    /** Unique identifier of the transaction, which this operation enlists in. */
    @IgniteToStringInclude
    private final UUID transactionId;
    
    /**
     * Constructor.
     *
     * @param commitPartitionId Id of the partition that is primary for the commit transaction in which this operation enlists.
     * @param coordinatorId Id of the node coordinating the transaction.
     * @param enlistmentConsistencyToken Consistency token.
     * @param full Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already
     *             squeezed something into it (in this case the transaction became full, as if it were real rw).
     *
     *     <p>Can be returned to the client.</p>
     * @param groupId Identifier of the partition.
     * @param newBinaryTuple New binary tuple.
     * @param oldBinaryTuple Old binary tuple.
     * @param requestType Request type.
     * @param schemaVersion Schema version.
     * @param tableId Table id.
     * @param timestamp Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit
     *     transaction is started within older link.
     * @param transactionId Unique identifier of the transaction, which this operation enlists in.
     */
    private ReadWriteSwapRowReplicaRequestImpl(
        TablePartitionIdMessage commitPartitionId,
        UUID coordinatorId,
        Long enlistmentConsistencyToken,
        boolean full,
        ReplicationGroupIdMessage groupId,
        ByteBuffer newBinaryTuple,
        ByteBuffer oldBinaryTuple,
        RequestType requestType,
        int schemaVersion,
        int tableId,
        HybridTimestamp timestamp,
        UUID transactionId
    ) {
        // Fields are stored as given; byte buffers are shared with the caller, not copied.
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.newBinaryTuple = newBinaryTuple;
        this.oldBinaryTuple = oldBinaryTuple;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
    }
    
    /**
     * Returns Id of the partition that is primary for the commit transaction in which this operation enlists.
     *
     * @return Id of the partition that is primary for the commit transaction in which this operation enlists.
     */
    @Override
    public TablePartitionIdMessage commitPartitionId() {
        return commitPartitionId;
    }
    
    /**
     * Returns Id of the node coordinating the transaction.
     *
     * @return Id of the node coordinating the transaction.
     */
    @Override
    public UUID coordinatorId() {
        return coordinatorId;
    }
    
    /**
     * Returns Consistency token.
     *
     * @return Consistency token.
     */
    @Override
    public Long enlistmentConsistencyToken() {
        return enlistmentConsistencyToken;
    }
    
    /**
     * Returns Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
     * something into it (in this case the transaction became full, as if it were real rw).
     *
     * <p>Can be returned to the client.</p>
     *
     * @return Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
     *     something into it (in this case the transaction became full, as if it were real rw).
     *
     *     <p>Can be returned to the client.</p>
     */
    @Override
    public boolean full() {
        return full;
    }
    
    /**
     * Returns Identifier of the partition.
     *
     * @return Identifier of the partition.
     */
    @Override
    public ReplicationGroupIdMessage groupId() {
        return groupId;
    }
    
    /**
     * Returns New binary tuple.
     *
     * @return New binary tuple.
     */
    @Override
    public ByteBuffer newBinaryTuple() {
        return newBinaryTuple;
    }
    
    /**
     * Returns Old binary tuple.
     *
     * @return Old binary tuple.
     */
    @Override
    public ByteBuffer oldBinaryTuple() {
        return oldBinaryTuple;
    }
    
    /**
     * Returns Request type.
     *
     * @return Request type.
     */
    @Override
    public RequestType requestType() {
        return requestType;
    }
    
    /**
     * Returns Schema version.
     *
     * @return Schema version.
     */
    @Override
    public int schemaVersion() {
        return schemaVersion;
    }
    
    /**
     * Returns Table id.
     *
     * @return Table id.
     */
    @Override
    public int tableId() {
        return tableId;
    }
    
    /**
     * Returns Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is
     * started within older link.
     *
     * @return Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is
     *     started within older link.
     */
    @Override
    public HybridTimestamp timestamp() {
        return timestamp;
    }
    
    /**
     * Returns Unique identifier of the transaction, which this operation enlists in.
     *
     * @return Unique identifier of the transaction, which this operation enlists in.
     */
    @Override
    public UUID transactionId() {
        return transactionId;
    }
    
    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // The serializer class is referenced but its code is in another file; it must write fields
        // in the deserializer's order.
        return ReadWriteSwapRowReplicaRequestSerializer.INSTANCE;
    }
    
    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(ReadWriteSwapRowReplicaRequestImpl.class, this);
    }
    
    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        
        ReadWriteSwapRowReplicaRequestImpl otherMessage = (ReadWriteSwapRowReplicaRequestImpl) other;
        
        // Reference fields compare with Objects.equals, so byte buffers compare by remaining
        // content, not identity.
        return Objects.equals(this.commitPartitionId, otherMessage.commitPartitionId)
            && Objects.equals(this.coordinatorId, otherMessage.coordinatorId)
            && Objects.equals(this.enlistmentConsistencyToken, otherMessage.enlistmentConsistencyToken)
            && Objects.equals(this.groupId, otherMessage.groupId)
            && Objects.equals(this.newBinaryTuple, otherMessage.newBinaryTuple)
            && Objects.equals(this.oldBinaryTuple, otherMessage.oldBinaryTuple)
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
        
        // Hashes the same twelve fields equals compares, keeping the two consistent; buffer hashes
        // depend on their position.
        result = Objects.hash(full, schemaVersion, tableId, commitPartitionId, coordinatorId, enlistmentConsistencyToken, groupId,
            newBinaryTuple, oldBinaryTuple, requestType, timestamp, transactionId);
        
        return result;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings({"MethodDoesntCallSuperMethod", "CloneCatchesExceptionInsteadOfClone"})
    @Override
    public ReadWriteSwapRowReplicaRequestImpl clone() {
        try {
            // Shallow copy: the clone shares buffers and nested messages with this instance.
            ReadWriteSwapRowReplicaRequestImpl clone = (ReadWriteSwapRowReplicaRequestImpl) super.clone();
            
            return clone;
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
    
    /**
     * Creates a builder for {@link ReadWriteSwapRowReplicaRequest}.
     *
     * @return Builder.
     */
    public static ReadWriteSwapRowReplicaRequestBuilder builder() {
        return new Builder();
    }
    
    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // Only the two nested message fields may need descriptor preparation; the other fields are
        // plain values.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        // Null checks let marshal and unmarshal run on instances not built through the checked
        // builder.
        if (this.commitPartitionId != null)
            this.commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        
        if (this.groupId != null)
            this.groupId.prepareMarshal(usedDescriptors, marshaller);
        return usedDescriptors;
    }
    
    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        // Must visit the same nested fields as prepareMarshal so descriptors line up.
        if (this.commitPartitionId != null)
            this.commitPartitionId.unmarshal(marshaller, descriptorsObj);
        
        if (this.groupId != null)
            this.groupId.unmarshal(marshaller, descriptorsObj);
        
    }
    
    /**
     * Builder for {@link ReadWriteSwapRowReplicaRequest}.
     */
    private static class Builder implements ReadWriteSwapRowReplicaRequestBuilder {
        /**
         * Fields start null or zero; build() rejects unset non-nullable references, while unset
         * ints and full default to 0 and false.
         */
        private TablePartitionIdMessage commitPartitionId;
        
        private UUID coordinatorId;
        
        private Long enlistmentConsistencyToken;
        
        private boolean full;
        
        private ReplicationGroupIdMessage groupId;
        
        private ByteBuffer newBinaryTuple;
        
        private ByteBuffer oldBinaryTuple;
        
        private RequestType requestType;
        
        private int schemaVersion;
        
        private int tableId;
        
        private HybridTimestamp timestamp;
        
        private UUID transactionId;
        
        /**
         * Sets Id of the partition that is primary for the commit transaction in which this operation enlists.
         *
         * @param commitPartitionId Id of the partition that is primary for the commit transaction in which this operation enlists.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            // Rejects null early, at set time, rather than only at build().
            this.commitPartitionId = Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Id of the node coordinating the transaction.
         *
         * @param coordinatorId Id of the node coordinating the transaction.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            this.coordinatorId = Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Consistency token.
         *
         * @param enlistmentConsistencyToken Consistency token.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            this.enlistmentConsistencyToken = Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
         * something into it (in this case the transaction became full, as if it were real rw).
         *
         * <p>Can be returned to the client.</p>
         *
         * @param full Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already
         *             squeezed something into it (in this case the transaction became full, as if it were real rw).
         *
         *     <p>Can be returned to the client.</p>
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder full(boolean full) {
            this.full = full;
            
            return this;
        }
        
        /**
         * Sets Identifier of the partition.
         *
         * @param groupId Identifier of the partition.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            this.groupId = Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets New binary tuple.
         *
         * @param newBinaryTuple New binary tuple.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder newBinaryTuple(ByteBuffer newBinaryTuple) {
            this.newBinaryTuple = Objects.requireNonNull(newBinaryTuple, "newBinaryTuple is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Old binary tuple.
         *
         * @param oldBinaryTuple Old binary tuple.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder oldBinaryTuple(ByteBuffer oldBinaryTuple) {
            this.oldBinaryTuple = Objects.requireNonNull(oldBinaryTuple, "oldBinaryTuple is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Request type.
         *
         * @param requestType Request type.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder requestType(RequestType requestType) {
            this.requestType = Objects.requireNonNull(requestType, "requestType is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Sets Schema version.
         *
         * @param schemaVersion Schema version.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;
            
            return this;
        }
        
        /**
         * Sets Table id.
         *
         * @param tableId Table id.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            
            return this;
        }
        
        /**
         * Sets Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is
         * started within older link.
         *
         * @param timestamp Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit
         *     transaction is started within older link.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // Null accepted here, unlike every other reference setter.
            this.timestamp = timestamp;
            
            return this;
        }
        
        /**
         * Sets Unique identifier of the transaction, which this operation enlists in.
         *
         * @param transactionId Unique identifier of the transaction, which this operation enlists in.
         * @return {@code this} builder.
         */
        @Override
        public ReadWriteSwapRowReplicaRequestBuilder transactionId(UUID transactionId) {
            this.transactionId = Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");
            
            return this;
        }
        
        /**
         * Returns Id of the partition that is primary for the commit transaction in which this operation enlists.
         *
         * @return Id of the partition that is primary for the commit transaction in which this operation enlists.
         */
        @Override
        public TablePartitionIdMessage commitPartitionId() {
            return commitPartitionId;
        }
        
        /**
         * Returns Id of the node coordinating the transaction.
         *
         * @return Id of the node coordinating the transaction.
         */
        @Override
        public UUID coordinatorId() {
            return coordinatorId;
        }
        
        /**
         * Returns Consistency token.
         *
         * @return Consistency token.
         */
        @Override
        public Long enlistmentConsistencyToken() {
            return enlistmentConsistencyToken;
        }
        
        /**
         * Returns Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
         * something into it (in this case the transaction became full, as if it were real rw).
         *
         * <p>Can be returned to the client.</p>
         *
         * @return Full transaction flag. The value {@code true} is set when a transaction is read-write, or RO transaction has already squeezed
         *     something into it (in this case the transaction became full, as if it were real rw).
         *
         *     <p>Can be returned to the client.</p>
         */
        @Override
        public boolean full() {
            return full;
        }
        
        /**
         * Returns Identifier of the partition.
         *
         * @return Identifier of the partition.
         */
        @Override
        public ReplicationGroupIdMessage groupId() {
            return groupId;
        }
        
        /**
         * Returns New binary tuple.
         *
         * @return New binary tuple.
         */
        @Override
        public ByteBuffer newBinaryTuple() {
            return newBinaryTuple;
        }
        
        /**
         * Returns Old binary tuple.
         *
         * @return Old binary tuple.
         */
        @Override
        public ByteBuffer oldBinaryTuple() {
            return oldBinaryTuple;
        }
        
        /**
         * Returns Request type.
         *
         * @return Request type.
         */
        @Override
        public RequestType requestType() {
            return requestType;
        }
        
        /**
         * Returns Schema version.
         *
         * @return Schema version.
         */
        @Override
        public int schemaVersion() {
            return schemaVersion;
        }
        
        /**
         * Returns Table id.
         *
         * @return Table id.
         */
        @Override
        public int tableId() {
            return tableId;
        }
        
        /**
         * Returns Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is
         * started within older link.
         *
         * @return Transaction time, which is assigned by the coordinator node. This field may be {@code null} when the explicit transaction is
         *     started within older link.
         */
        @Override
        public HybridTimestamp timestamp() {
            return timestamp;
        }
        
        /**
         * Returns Unique identifier of the transaction, which this operation enlists in.
         *
         * @return Unique identifier of the transaction, which this operation enlists in.
         */
        @Override
        public UUID transactionId() {
            return transactionId;
        }
        
        /**
         * Builds a message.
         *
         * @return Built message.
         */
        @Override
        public ReadWriteSwapRowReplicaRequest build() {
            // Checks again here because a setter that was never called leaves its field null.
            return new ReadWriteSwapRowReplicaRequestImpl(
                Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                full,
                Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                Objects.requireNonNull(newBinaryTuple, "newBinaryTuple is not marked @Nullable"),
                Objects.requireNonNull(oldBinaryTuple, "oldBinaryTuple is not marked @Nullable"),
                Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                schemaVersion,
                tableId,
                timestamp,
                Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable")
            );
        }
    }
}
