/*
 * Holds an immutable request with a batch size, a scan ID, transaction and coordinator IDs, a
 * replication group message, two hybrid timestamps and a primary flag, and ties it to the network
 * layer. Instances come only from the nested Builder that builder() returns. Its setters reject
 * null object values, and build() checks again that every object field was set before it calls the
 * private constructor. The message reports its group type, its message type and a serializer
 * singleton that writes the fields in a fixed order. Before sending and after receiving,
 * prepareMarshal and unmarshal pass the marshaller on to the nested group ID message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Replica request for retrieving a batch of read-only interval rows.
 */
public class ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl
        implements
        ReadOnlyIntervalScanRetrieveBatchReplicaRequest,
        Cloneable
{
    /** Message group type. */
    public static final short GROUP_TYPE = 9;

    /** Message type. */
    public static final short TYPE = 32765;

    /** Number of items to retrieve. */
    @IgniteToStringInclude
    private final int batchSize;

    /** ID of the coordinator of the transaction. */
    @IgniteToStringInclude
    private final UUID coordinatorId;

    /** Replication group. */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /** Lower bound. */
    @IgniteToStringInclude
    private final HybridTimestamp lowerBoundTimestamp;

    /** Read timestamp. */
    @IgniteToStringInclude
    private final HybridTimestamp readTimestamp;

    /** ID associated with the scan. */
    @IgniteToStringInclude
    private final long scanId;

    /** Transaction ID. */
    @IgniteToStringInclude
    private final UUID transactionId;

    /** Whether we go to primary or not. */
    @IgniteToStringInclude
    private final boolean usePrimary;

    /**
     * Constructor.
     *
     * @param batchSize            Number of items to retrieve.
     * @param coordinatorId        ID of the coordinator of the transaction.
     * @param groupId              Replication group.
     * @param lowerBoundTimestamp  Lower bound.
     * @param readTimestamp        Read timestamp.
     * @param scanId               Scan ID.
     * @param transactionId        ID of the transaction.
     * @param usePrimary           If primary replica should be used.
     */
    private ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl(
            int batchSize,
            UUID coordinatorId,
            ReplicationGroupIdMessage groupId,
            HybridTimestamp lowerBoundTimestamp,
            HybridTimestamp readTimestamp,
            long scanId,
            UUID transactionId,
            boolean usePrimary
    ) {
        // Reached only through Builder.build(), which has already rejected null for the five
        // object fields, so none of them is null here. The primitive fields hold whatever the
        // builder had, which is 0 or false if they were never set.
        super();
        this.batchSize = batchSize;
        this.coordinatorId = coordinatorId;
        this.groupId = groupId;
        this.lowerBoundTimestamp = lowerBoundTimestamp;
        this.readTimestamp = readTimestamp;
        this.scanId = scanId;
        this.transactionId = transactionId;
        this.usePrimary = usePrimary;
    }

    @Override
    public int batchSize() {
        return batchSize;
    }

    @Override
    public UUID coordinatorId() {
        return coordinatorId;
    }

    @Override
    public ReplicationGroupIdMessage groupId() {
        return groupId;
    }

    @Override
    public HybridTimestamp lowerBoundTimestamp() {
        return lowerBoundTimestamp;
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
    public UUID transactionId() {
        return transactionId;
    }

    @Override
    public boolean usePrimary() {
        return usePrimary;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<ReadOnlyIntervalScanRetrieveBatchReplicaRequest> serializer() {
        // Returns the shared serializer, which casts the message to this class, so only instances
        // of this class can go through it.
        return ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        // The serializer writes this group type and the message type below into the message
        // header.
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl.class, this);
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

        // Equality needs the exact same runtime class, so an instance of a subclass is never equal
        // to one of this class.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl otherMessage = (ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl) other;

        // Compares all eight fields, object ones with Objects.equals and primitives with ==. These
        // are the same fields hashCode uses, so equal messages hash alike.
        return
                Objects.equals(this.coordinatorId, otherMessage.coordinatorId)
                        && Objects.equals(this.groupId, otherMessage.groupId)
                        && Objects.equals(this.lowerBoundTimestamp, otherMessage.lowerBoundTimestamp)
                        && Objects.equals(this.readTimestamp, otherMessage.readTimestamp)
                        && Objects.equals(this.transactionId, otherMessage.transactionId)
                        && this.batchSize == otherMessage.batchSize
                        && this.scanId == otherMessage.scanId
                        && this.usePrimary == otherMessage.usePrimary;
    }

    @Override
    public int hashCode() {
        var result = 0;

        // Hashes the same eight fields that equals compares. Objects.hash boxes the primitives,
        // so, for example, a scanId of 5 contributes Long.valueOf(5).hashCode().
        result = Objects.hash(
                batchSize,
                scanId,
                usePrimary,
                coordinatorId,
                groupId,
                lowerBoundTimestamp,
                readTimestamp,
                transactionId
        );

        return result;
    }

    @Override
    public ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl clone() {
        try {
            // Object.clone gives a field-by-field copy, so the clone shares the same UUID, group
            // ID and timestamp objects. The class implements Cloneable, so the exception cannot be
            // thrown, and the catch turns it into an AssertionError.
            return (ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates a builder to build {@link ReadOnlyIntervalScanRetrieveBatchReplicaRequest}. */
    public static ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder builder() {
        // Each call returns a fresh builder with all object fields null and the primitives at 0 or
        // false.
        return new Builder();
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The marshaller arrives as Object and is cast, so a value of any other type fails here
        // with a ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only groupId is a nested message, so it is the only field that takes part in
        // marshalling. The set that was passed in is handed to the group ID and then returned as
        // the result.
        if (this.groupId != null) {
            this.groupId.prepareMarshal(usedDescriptors, marshaller);
        }
        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        // Does the same on the receiving side as prepareMarshal does on the sending side: the same
        // cast, with the descriptors object passed unchanged to the group ID message.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (this.groupId != null) {
            this.groupId.unmarshal(marshaller, descriptorsObj);
        }
    }

    /**
     * Mutable holder for the values. Fields may be set in any order and more than once, and the
     * last value wins. The getters return what has been set so far, which is null for unset object
     * fields.
     */
    private static class Builder implements ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder {
        private int batchSize;

        private UUID coordinatorId;

        private ReplicationGroupIdMessage groupId;

        private HybridTimestamp lowerBoundTimestamp;

        private HybridTimestamp readTimestamp;

        private long scanId;

        private UUID transactionId;

        private boolean usePrimary;

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder batchSize(int batchSize) {
            this.batchSize = batchSize;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder coordinatorId(UUID coordinatorId) {
            // Rejects null when the value is set, so the error names the field at the call that
            // supplied it rather than later at build().
            Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");

            this.coordinatorId = coordinatorId;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");

            this.groupId = groupId;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder lowerBoundTimestamp(HybridTimestamp lowerBoundTimestamp) {
            Objects.requireNonNull(lowerBoundTimestamp, "lowerBoundTimestamp is not marked @Nullable");

            this.lowerBoundTimestamp = lowerBoundTimestamp;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp) {
            Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable");

            this.readTimestamp = readTimestamp;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder scanId(long scanId) {
            this.scanId = scanId;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder transactionId(UUID transactionId) {
            Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");

            this.transactionId = transactionId;

            return this;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder usePrimary(boolean usePrimary) {
            this.usePrimary = usePrimary;

            return this;
        }

        @Override
        public int batchSize() {
            return this.batchSize;
        }

        @Override
        public UUID coordinatorId() {
            return this.coordinatorId;
        }

        @Override
        public ReplicationGroupIdMessage groupId() {
            return this.groupId;
        }

        @Override
        public HybridTimestamp lowerBoundTimestamp() {
            return this.lowerBoundTimestamp;
        }

        @Override
        public HybridTimestamp readTimestamp() {
            return this.readTimestamp;
        }

        @Override
        public long scanId() {
            return this.scanId;
        }

        @Override
        public UUID transactionId() {
            return this.transactionId;
        }

        @Override
        public boolean usePrimary() {
            return this.usePrimary;
        }

        @Override
        public ReadOnlyIntervalScanRetrieveBatchReplicaRequest build() {
            // Object fields that were never set are still null, so build() checks them again. Java
            // evaluates arguments left to right, so if only batchSize(10) was set, the exception
            // names coordinatorId first. The primitives need no check and default to 0 or false.
            return new ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl(
                    this.batchSize,
                    Objects.requireNonNull(this.coordinatorId, "coordinatorId is not marked @Nullable"),
                    Objects.requireNonNull(this.groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(this.lowerBoundTimestamp, "lowerBoundTimestamp is not marked @Nullable"),
                    Objects.requireNonNull(this.readTimestamp, "readTimestamp is not marked @Nullable"),
                    this.scanId,
                    Objects.requireNonNull(this.transactionId, "transactionId is not marked @Nullable"),
                    this.usePrimary
            );
        }
    }

}
