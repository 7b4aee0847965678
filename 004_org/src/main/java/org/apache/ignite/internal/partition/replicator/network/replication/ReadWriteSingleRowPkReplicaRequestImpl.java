/*
 * Holds an immutable read-write replica request aimed at one row identified by an encoded primary
 * key, together with its transaction, partition, schema and timing data. Instances come only from
 * the nested Builder, whose build call rejects null for every reference field except timestamp.
 * The message reports group type 9 and message type 19 to the network layer and returns a
 * serializer singleton. It forwards marshalling preparation and unmarshalling to its two nested
 * message fields. equals and hashCode work over the same eleven fields, and clone copies them.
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
 * ReadWriteSingleRowPkReplicaRequest interface implementation.
 */
@SuppressWarnings("unused")
public class ReadWriteSingleRowPkReplicaRequestImpl implements ReadWriteSingleRowPkReplicaRequest, Cloneable {
    /**
     * GroupId ordinal.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * Message type ordinal.
     */
    public static final short TYPE = 19;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final Long enlistmentConsistencyToken;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final boolean full;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final ByteBuffer primaryKey;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final RequestType requestType;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final int schemaVersion;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final int tableId;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;

    /**
     * Value of the field.
     */
    @IgniteToStringInclude
    private final UUID transactionId;

    /**
     * Constructor.
     *
     * @param commitPartitionId Value for the field.
     * @param coordinatorId Value for the field.
     * @param enlistmentConsistencyToken Value for the field.
     * @param full Value for the field.
     * @param groupId Value for the field.
     * @param primaryKey Value for the field.
     * @param requestType Value for the field.
     * @param schemaVersion Value for the field.
     * @param tableId Value for the field.
     * @param timestamp Value for the field.
     * @param transactionId Value for the field.
     */
    private ReadWriteSingleRowPkReplicaRequestImpl(
            TablePartitionIdMessage commitPartitionId,
            UUID coordinatorId,
            Long enlistmentConsistencyToken,
            boolean full,
            ReplicationGroupIdMessage groupId,
            ByteBuffer primaryKey,
            RequestType requestType,
            int schemaVersion,
            int tableId,
            HybridTimestamp timestamp,
            UUID transactionId
    ) {
        // Stores references as given, with no copying or checks. primaryKey stays the same
        // ByteBuffer the builder held, so later changes to that buffer's position or contents show
        // up in this message.
        this.commitPartitionId = commitPartitionId;
        this.coordinatorId = coordinatorId;
        this.enlistmentConsistencyToken = enlistmentConsistencyToken;
        this.full = full;
        this.groupId = groupId;
        this.primaryKey = primaryKey;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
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
    public ByteBuffer primaryKey() {
        // Returns the stored buffer itself. A caller that reads from it moves its position, and
        // that also affects equals and hashCode, since ByteBuffer compares only the remaining
        // bytes.
        return primaryKey;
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
        // May be null, because timestamp is the only reference field the builder does not require.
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
        return ReadWriteSingleRowPkReplicaRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        // Together with messageType, this identifies the message kind; TYPE 19 matches the
        // Transferable annotation on the interface.
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Every field carries IgniteToStringInclude, so all eleven are marked for the string form,
        // the primary key buffer included.
        return S.toString(ReadWriteSingleRowPkReplicaRequestImpl.class, this);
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

        // Comparing exact classes rather than using instanceof means subclasses and other
        // implementations of the interface never compare equal to this one, which keeps equals
        // symmetric.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReadWriteSingleRowPkReplicaRequestImpl otherMessage = ((ReadWriteSingleRowPkReplicaRequestImpl) other);

        // Reference fields go through Objects.equals, so a null timestamp equals another null
        // timestamp. primaryKey compares by remaining buffer content, not by identity.
        return Objects.equals(commitPartitionId, otherMessage.commitPartitionId)
                && Objects.equals(coordinatorId, otherMessage.coordinatorId)
                && Objects.equals(enlistmentConsistencyToken, otherMessage.enlistmentConsistencyToken)
                && Objects.equals(groupId, otherMessage.groupId)
                && Objects.equals(primaryKey, otherMessage.primaryKey)
                && Objects.equals(requestType, otherMessage.requestType)
                && Objects.equals(timestamp, otherMessage.timestamp)
                && Objects.equals(transactionId, otherMessage.transactionId)
                && full == otherMessage.full
                && schemaVersion == otherMessage.schemaVersion
                && tableId == otherMessage.tableId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        var result = 0;

        // Objects.hash boxes the primitives and combines the same eleven fields that equals
        // compares, so equal messages get equal hashes; the field order differs from equals, which
        // does not matter.
        result = Objects.hash(full, schemaVersion, tableId, commitPartitionId, coordinatorId, enlistmentConsistencyToken, groupId, primaryKey, requestType, timestamp, transactionId);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ReadWriteSingleRowPkReplicaRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares every field object with the
            // original, including the primaryKey buffer. All fields are final, so nothing more can
            // be copied here.
            ReadWriteSingleRowPkReplicaRequestImpl cloned = (ReadWriteSingleRowPkReplicaRequestImpl) super.clone();

            return cloned;
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable. The checked
            // exception becomes an error instead of being declared.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for {@link ReadWriteSingleRowPkReplicaRequest}.
     *
     * @return Builder.
     */
    public static ReadWriteSingleRowPkReplicaRequestBuilder builder() {
        // Each call returns a new, empty Builder whose fields start as null, false or 0.
        return new Builder();
    }

    /**
     * Builder for the {@link ReadWriteSingleRowPkReplicaRequest}.
     */
    private static class Builder implements ReadWriteSingleRowPkReplicaRequestBuilder {
        /**
         * Mutable staging copies of the message fields. Nothing resets them after build, so one
         * builder can produce several messages, each taking the values current at its own build
         * call.
         */
        private TablePartitionIdMessage commitPartitionId;

        private UUID coordinatorId;

        private Long enlistmentConsistencyToken;

        private boolean full;

        private ReplicationGroupIdMessage groupId;

        private ByteBuffer primaryKey;

        private RequestType requestType;

        private int schemaVersion;

        private int tableId;

        private HybridTimestamp timestamp;

        private UUID transactionId;

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId) {
            // Null is rejected here, at the call that passes it, rather than only later in build.
            Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable");

            this.commitPartitionId = commitPartitionId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");

            this.coordinatorId = coordinatorId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken) {
            Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable");

            this.enlistmentConsistencyToken = enlistmentConsistencyToken;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder full(boolean full) {
            // Primitive fields need no null check. Left unset, full is false and schemaVersion and
            // tableId are 0 in the built message.
            this.full = full;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");

            this.groupId = groupId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder primaryKey(ByteBuffer primaryKey) {
            Objects.requireNonNull(primaryKey, "primaryKey is not marked @Nullable");

            this.primaryKey = primaryKey;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder requestType(RequestType requestType) {
            Objects.requireNonNull(requestType, "requestType is not marked @Nullable");

            this.requestType = requestType;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder schemaVersion(int schemaVersion) {
            this.schemaVersion = schemaVersion;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder timestamp(HybridTimestamp timestamp) {
            // No null check, because timestamp is the one reference field allowed to stay null.
            this.timestamp = timestamp;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public ReadWriteSingleRowPkReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");

            this.transactionId = transactionId;

            return this;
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
        public ByteBuffer primaryKey() {
            return primaryKey;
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
        public ReadWriteSingleRowPkReplicaRequest build() {
            // Checks the non-nullable fields again because a setter may never have been called.
            // For example, leaving out transactionId makes build throw NullPointerException naming
            // transactionId.
            return new ReadWriteSingleRowPkReplicaRequestImpl(
                    Objects.requireNonNull(commitPartitionId, "commitPartitionId is not marked @Nullable"),
                    Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
                    Objects.requireNonNull(enlistmentConsistencyToken, "enlistmentConsistencyToken is not marked @Nullable"),
                    full,
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(primaryKey, "primaryKey is not marked @Nullable"),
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
    public IntSet prepareMarshal(IntSet descriptors, Object m) throws Exception {
        // Only the two nested message fields take part in marshalling preparation; the other
        // fields are plain values. The descriptors set is handed to each nested message and then
        // returned from here.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) m;

        // Builder.build never leaves this field or groupId null, so these checks matter only if
        // that guarantee changes.
        if (commitPartitionId != null) {
            commitPartitionId.prepareMarshal(descriptors, marshaller);
        }

        if (groupId != null) {
            groupId.prepareMarshal(descriptors, marshaller);
        }
        return descriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object m, Object sd) throws Exception {
        // Mirrors prepareMarshal: the same two nested messages, in the same order, receive the
        // marshaller and the sd argument.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) m;

        if (commitPartitionId != null) {
            commitPartitionId.unmarshal(marshaller, sd);
        }

        if (groupId != null) {
            groupId.unmarshal(marshaller, sd);
        }
    }
}
