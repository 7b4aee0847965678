/*
 * An immutable network message carrying a read-write replica request over a list of encoded
 * primary keys, plus the transaction, partition, table and schema data that go with it. Callers
 * fill a private nested builder, whose setters and build() reject nulls for most reference fields,
 * and build() then invokes the private constructor. On the wire the message is identified by group
 * type 9 and message type 20 and is written by a singleton serializer. Before sending and after
 * receiving, prepareMarshal and unmarshal pass the marshaller on to the two nested message fields
 * only. equals and hashCode both cover all twelve fields.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.nio.ByteBuffer;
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

public class ReadWriteMultiRowPkReplicaRequestImpl implements ReadWriteMultiRowPkReplicaRequest, Cloneable {
    /**
     * groupType() returns this value and messageType() returns TYPE; the serializer writes both
     * into the header, so together they identify the message kind on the wire.
     */
    public static final short GROUP_TYPE = 9;

    public static final short TYPE = 20;

    /** Commit partition ID. */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    /** Coordinator's tx related node id. */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /** Partition enlistment consistency token. */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    /** Full transaction flag. */
    @IgniteToStringInclude
    private final boolean full;

    /** Partition ID. */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /** Primary keys. */
    @IgniteToStringInclude
    private final List<ByteBuffer> primaryKeys;

    /** The type of request. */
    @IgniteToStringInclude
    private final RequestType requestType;

    /** Schema version. */
    @IgniteToStringInclude
    private final int schemaVersion;

    /** Skip delay to send of delayed ack. */
    @IgniteToStringInclude
    private final boolean skipDelayedAck;

    /** Table ID. */
    @IgniteToStringInclude
    private final int tableId;

    /**
     * The builder never null-checks the timestamp, so this is the one reference field that can be
     * null in a built request; equals and hashCode both tolerate that.
     */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    /**
     * Txn id.
     */
    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Private constructor.
     *
     * @param commitPartitionId  Commit partition ID.
     * @param coordinatorId Transaction coordinator inconsistent ID.
     * @param enlistmentConsistencyToken Enlistment consistency token id.
     * @param full Full transaction flag.
     * @param groupId Replication group id.
     * @param primaryKeys Primary keys.
     * @param requestType Request type.
     * @param schemaVersion Schema version.
     * @param skipDelayedAck Skip delay to send of delayed ack.
     * @param tableId Table id.
     * @param timestamp Timestamp.
     * @param transactionId Transaction id.
     */
    private ReadWriteMultiRowPkReplicaRequestImpl(
            TablePartitionIdMessage commitPartitionId,
            UUID coordinatorId,
            Long enlistmentConsistencyToken,
            boolean full,
            ReplicationGroupIdMessage groupId,
            List<ByteBuffer> primaryKeys,
            RequestType requestType,
            int schemaVersion,
            boolean skipDelayedAck,
            int tableId,
            HybridTimestamp timestamp,
            UUID transactionId) {
        // Each argument is stored exactly as passed, and build() is the only caller. The
        // primaryKeys list is kept as the same reference; no copy is made here.
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.primaryKeys = primaryKeys;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.skipDelayedAck = skipDelayedAck;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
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
    public List<ByteBuffer> primaryKeys() {
        // Returns the stored list itself rather than a copy.
        return primaryKeys;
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

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Every instance shares one stateless serializer; the serializer casts the message back to
        // this class.
        return ReadWriteMultiRowPkReplicaRequestSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        // All twelve fields carry @IgniteToStringInclude, so the rendered string shows every
        // field, including the full primary-key list.
        return S.toString(ReadWriteMultiRowPkReplicaRequestImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut; it also covers comparing an instance with itself when it has a null
        // timestamp.
        if (this == other) {
            return true;
        }

        // Uses exact class comparison rather than instanceof, so an instance never equals an
        // object of another class, subclasses included.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReadWriteMultiRowPkReplicaRequestImpl that = (ReadWriteMultiRowPkReplicaRequestImpl) other;

        // Reference fields go through Objects.equals so that a null timestamp compares correctly.
        // primaryKeys are compared with List.equals, which compares each ByteBuffer by its
        // remaining bytes, so a buffer's position affects the outcome.
        return Objects.equals(commitPartitionId, that.commitPartitionId)
                && Objects.equals(coordinatorId, that.coordinatorId)
                && Objects.equals(enlistmentConsistencyToken, that.enlistmentConsistencyToken)
                && Objects.equals(groupId, that.groupId)
                && Objects.equals(primaryKeys, that.primaryKeys)
                && Objects.equals(requestType, that.requestType)
                && Objects.equals(timestamp, that.timestamp)
                && Objects.equals(transactionId, that.transactionId)
                && full == that.full
                && schemaVersion == that.schemaVersion
                && skipDelayedAck == that.skipDelayedAck
                && tableId == that.tableId;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Objects.hash boxes the four primitives and combines them with the reference fields in
        // argument order. It hashes the same twelve fields that equals compares, which keeps the
        // two consistent; the earlier assignment of 0 is overwritten.
        result = Objects.hash(full, schemaVersion, skipDelayedAck, tableId, commitPartitionId, coordinatorId,
                enlistmentConsistencyToken, groupId, primaryKeys, requestType, timestamp, transactionId);
        return result;
    }

    @Override
    public ReadWriteMultiRowPkReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the primary-key list and
            // nested messages with the original. The class implements Cloneable, so the catch
            // branch is not expected to run; it rethrows as an AssertionError.
            return (ReadWriteMultiRowPkReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates new builder instance.
     *
     * @return New builder instance.
     */
    public static ReadWriteMultiRowPkReplicaRequestBuilder builder() {
        // Each call returns a new, independent builder with every field at its default value.
        return new Builder();
    }

    /**
     * Builder.
     */
    private static class Builder implements ReadWriteMultiRowPkReplicaRequestBuilder {
        /**
         * Builder fields start at Java defaults: null for references, 0 for ints and false for
         * booleans. An unset tableId, schemaVersion, full or skipDelayedAck therefore reaches the
         * request as 0 or false without any error, while an unset required reference makes build()
         * throw.
         */
        private RequestType requestType;

        private int tableId;

        private int schemaVersion;

        private UUID coordinatorId;

        private ReplicationGroupIdMessage groupId;

        private UUID transactionId;

        private HybridTimestamp timestamp;

        private Long enlistmentConsistencyToken;

        private List<ByteBuffer> primaryKeys;

        private boolean full;

        private TablePartitionIdMessage commitPartitionId;

        private boolean skipDelayedAck;

        /**
         * Sets the type of request.
         *
         * @param requestType Request type.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder requestType(RequestType requestType) {
            // Setters for required references fail fast with a NullPointerException that names the
            // field, so the error surfaces at the call that passed null rather than later in
            // build().
            Objects.requireNonNull(requestType, "requestType is not marked @Nullable");

            this.requestType = requestType;

            return this;
        }

        /**
         * Sets the table id.
         *
         * @param tableId Table id.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder tableId(int tableId) {
            // No range check is made; any int, including 0 or a negative value, is accepted.
            this.tableId = tableId;

            return this;
        }

        /**
         * Sets the schema version.
         *
         * @param schemaVersion Schema version.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;

            return this;
        }

        /**
         * Sets the transaction coordinator id.
         *
         * @param coordinatorId The transaction coordinator id.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");

            this.coordinatorId = coordinatorId;

            return this;
        }

        /**
         * Sets the replication group id.
         *
         * @param groupId The replication group id.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");

            this.groupId = groupId;

            return this;
        }

        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");

            this.transactionId = transactionId;

            return this;
        }

        /**
         * Sets the timestamp.
         *
         * @param timestamp The timestamp.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // Unlike the other reference setters there is no null check, so a null timestamp
            // passes through to the built request and on to the serializer.
            this.timestamp = timestamp;

            return this;
        }

        /**
         * Sets the enlistment consistency token.
         *
         * @param enlistmentConsistencyToken Enlistment consistency token id.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");

            this.enlistmentConsistencyToken = enlistmentConsistencyToken;

            return this;
        }

        /**
         * Sets the primary keys.
         *
         * @param primaryKeys Primary keys.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder primaryKeys(List<ByteBuffer> primaryKeys) {
            Objects.requireNonNull(primaryKeys, "primaryKeys is not marked @Nullable");

            this.primaryKeys = primaryKeys;

            return this;
        }

        /**
         * Sets full transaction attribute.
         *
         * @param full Full transaction attribute.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder full(boolean full) {
            this.full = full;

            return this;
        }

        /**
         * Sets commit partition id.
         *
         * @param commitPartitionId Commit partition id.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");

            this.commitPartitionId = commitPartitionId;

            return this;
        }

        /**
         * Sets skip delay to send of delayed ack.
         *
         * @param skipDelayedAck Skip delay to send of delayed ack.
         * @return The builder.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck) {
            this.skipDelayedAck = skipDelayedAck;

            return this;
        }

        /**
         * Creates the replica read-write request.
         *
         * @return The request.
         */
        @Override
        public ReadWriteMultiRowPkReplicaRequest build() {
            // The null checks are repeated here because a setter may never have been called.
            // Arguments must follow the constructor's parameter order, which is alphabetical;
            // swapping the two UUIDs or the ints would compile but mix the fields up. The builder
            // is not reset, so calling build() again yields another request that shares the same
            // list.
            return new ReadWriteMultiRowPkReplicaRequestImpl(
                    Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                    full,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(primaryKeys, "primaryKeys is not marked @Nullable"),
                    Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                    schemaVersion,
                    skipDelayedAck,
                    tableId,
                    timestamp,
                    Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable")
            );
        }

        /**
         * These getters expose the builder's current values before build(); any field not yet set
         * returns null, 0 or false.
         */
        @Override
        public TablePartitionIdMessage commitPartitionId() {
            return commitPartitionId;
        }

        @Override
        public UUID coordinatorId() {
            return coordinatorId;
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
        public List<ByteBuffer> primaryKeys() {
            return primaryKeys;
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
    }

    @Override
    public IntSet prepareMarshal(IntSet descriptors, Object marshallerObj) throws Exception {
        // The marshaller argument must be a UserObjectMarshaller, otherwise this cast throws a
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only the two nested message fields take part in marshal preparation; the UUIDs, token,
        // timestamp, key buffers and primitives are written directly by the serializer. The null
        // guards hold even though build() never produces a null for either field.
        if (commitPartitionId != null) {
            commitPartitionId.prepareMarshal(descriptors, marshaller);
        }
        if (groupId != null) {
            groupId.prepareMarshal(descriptors, marshaller);
        }
        // Returns the same set it was given, after the nested messages have added any descriptors
        // they need.
        return descriptors;
    }

    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (commitPartitionId != null) {
            // The nested messages are unmarshalled in the same order prepareMarshal visited them,
            // commitPartitionId first and then groupId, with the same shared descriptors object.
            commitPartitionId.unmarshal(marshaller, descriptorsObj);
        }
        if (groupId != null) {
            groupId.unmarshal(marshaller, descriptorsObj);
        }
    }
}
