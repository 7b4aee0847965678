/*
 * Holds a continuous query scan request in final fields and provides its builder and the hooks the
 * messaging layer calls around marshalling. A Builder collects the seven fields, and build passes
 * them to the private constructor. groupId and lowerBoundRowId are required both when they are set
 * and at build time; the other fields default to zero or null. serializer, groupType and
 * messageType tie each instance to ContinuousQueryScanRequestSerializer, which writes the two type
 * codes into the message header. equals and hashCode cover all seven fields and compare
 * columnNames by content.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link ContinuousQueryScanRequest}.
 */
public class ContinuousQueryScanRequestImpl implements ContinuousQueryScanRequest, Cloneable {
    /**
     * Message group type.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * Message type.
     */
    public static final short TYPE = 32766;

    /**
     * @see #columnNames()
     */
    @IgniteToStringInclude
    private final String[] columnNames;

    /**
     * @see #eventTypes()
     */
    @IgniteToStringInclude
    private final byte eventTypes;

    /**
     * @see #groupId()
     */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * @see #lowerBoundRowId()
     */
    @IgniteToStringInclude
    private final UUID lowerBoundRowId;

    /**
     * @see #lowerBoundTimestampLong()
     */
    @IgniteToStringInclude
    private final long lowerBoundTimestampLong;

    /**
     * @see #maxItems()
     */
    @IgniteToStringInclude
    private final int maxItems;

    /**
     * @see #requestId()
     */
    @IgniteToStringInclude
    private final long requestId;

    /**
     * Constructor.
     *
     * @param columnNames See {@link #columnNames()}.
     * @param eventTypes See {@link #eventTypes()}.
     * @param groupId See {@link #groupId()}.
     * @param lowerBoundRowId See {@link #lowerBoundRowId()}.
     * @param lowerBoundTimestampLong See {@link #lowerBoundTimestampLong()}.
     * @param maxItems See {@link #maxItems()}.
     * @param requestId See {@link #requestId()}.
     */
    private ContinuousQueryScanRequestImpl(String[] columnNames, byte eventTypes, ReplicationGroupIdMessage groupId,
            UUID lowerBoundRowId, long lowerBoundTimestampLong, int maxItems, long requestId) {
        // Stores the caller's columnNames array itself, without a copy, so later changes to that
        // array show through columnNames() and affect equals and hashCode.
        this.columnNames = columnNames;
        this.eventTypes = eventTypes;
        this.groupId = groupId;
        this.lowerBoundRowId = lowerBoundRowId;
        this.lowerBoundTimestampLong = lowerBoundTimestampLong;
        this.maxItems = maxItems;
        this.requestId = requestId;
    }

    /** {@inheritDoc} */
    @Override
    public String[] columnNames() {
        // Returns the internal array, so a caller that modifies it modifies this message.
        return columnNames;
    }

    /** {@inheritDoc} */
    @Override
    public byte eventTypes() {
        return eventTypes;
    }

    /** {@inheritDoc} */
    @Override
    public ReplicationGroupIdMessage groupId() {
        return groupId;
    }

    /** {@inheritDoc} */
    @Override
    public UUID lowerBoundRowId() {
        return lowerBoundRowId;
    }

    /** {@inheritDoc} */
    @Override
    public long lowerBoundTimestampLong() {
        return lowerBoundTimestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public int maxItems() {
        return maxItems;
    }

    /** {@inheritDoc} */
    @Override
    public long requestId() {
        return requestId;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Every instance uses the one shared serializer, whose writeMessage casts the message back
        // to this class.
        return ContinuousQueryScanRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        // Prints the fields marked @IgniteToStringInclude, which here are all seven.
        return S.toString(ContinuousQueryScanRequestImpl.class, this);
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
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContinuousQueryScanRequestImpl that = (ContinuousQueryScanRequestImpl) o;
        // Arrays.equals compares columnNames element by element. Two messages holding distinct
        // arrays with the same strings are therefore equal, and two null arrays also compare
        // equal.
        return Objects.equals(groupId, that.groupId)
                && Objects.equals(lowerBoundRowId, that.lowerBoundRowId)
                && Arrays.equals(columnNames, that.columnNames)
                && eventTypes == that.eventTypes
                && lowerBoundTimestampLong == that.lowerBoundTimestampLong
                && maxItems == that.maxItems
                && requestId == that.requestId;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the six non-array fields together, then folds in the array by content. Example:
        // two messages with equal field values but distinct String[] instances holding the same
        // elements get the same numbers from both steps, which keeps hashCode consistent with
        // equals. Passing the array to Objects.hash directly would hash its identity instead.
        result = Objects.hash(eventTypes, lowerBoundTimestampLong, maxItems, requestId, groupId, lowerBoundRowId);
        result = 31 * result + Arrays.hashCode(columnNames);

        return result;
    }

    @Override
    public ContinuousQueryScanRequestImpl clone() {
        try {
            // This is a shallow copy: the clone shares the columnNames array and the groupId and
            // lowerBoundRowId objects with this instance.
            return (ContinuousQueryScanRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable; the AssertionError only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns new builder instance.
     */
    public static ContinuousQueryScanRequestBuilder builder() {
        // Each call returns a fresh, empty builder, so nothing is shared between builders.
        return new Builder();
    }

    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The marshaller arrives as Object and is cast here, so any other type fails with
        // ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Only groupId is a nested message; the other fields are plain values, a UUID or a
        // String[]. The set passed in is returned as is, after groupId's own prepareMarshal has
        // been given it.
        if (groupId != null) {
            groupId.prepareMarshal(usedDescriptors, marshaller);
        }
        return usedDescriptors;
    }

    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Mirrors prepareMarshal: only the nested groupId message gets the unmarshal step.
        if (groupId != null) {
            groupId.unmarshal(marshaller, descriptorsObj);
        }
    }

    /** Builder. */
    @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
    private static class Builder implements ContinuousQueryScanRequestBuilder {
        /**
         * Staging values for the message fields. Unset primitives stay 0 and unset references stay
         * null until build.
         */
        private String[] columnNames;

        private byte eventTypes;

        private ReplicationGroupIdMessage groupId;

        private UUID lowerBoundRowId;

        private long lowerBoundTimestampLong;

        private int maxItems;

        private long requestId;

        @Override
        public ContinuousQueryScanRequestBuilder columnNames(String[] columnNames) {
            this.columnNames = columnNames;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder eventTypes(byte eventTypes) {
            this.eventTypes = eventTypes;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            // Rejects null at once, so the failure points at the caller that passed it rather than
            // at build.
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            this.groupId = groupId;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder lowerBoundRowId(UUID lowerBoundRowId) {
            Objects.requireNonNull(lowerBoundRowId, "lowerBoundRowId is not marked @Nullable");
            this.lowerBoundRowId = lowerBoundRowId;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder lowerBoundTimestampLong(long lowerBoundTimestampLong) {
            this.lowerBoundTimestampLong = lowerBoundTimestampLong;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder maxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        @Override
        public ContinuousQueryScanRequestBuilder requestId(long requestId) {
            this.requestId = requestId;
            return this;
        }

        @Override
        public String[] columnNames() {
            return columnNames;
        }

        @Override
        public byte eventTypes() {
            return eventTypes;
        }

        @Override
        public ReplicationGroupIdMessage groupId() {
            return groupId;
        }

        @Override
        public UUID lowerBoundRowId() {
            return lowerBoundRowId;
        }

        @Override
        public long lowerBoundTimestampLong() {
            return lowerBoundTimestampLong;
        }

        @Override
        public int maxItems() {
            return maxItems;
        }

        @Override
        public long requestId() {
            return requestId;
        }

        @Override
        public ContinuousQueryScanRequest build() {
            // Checks the two required references again, because a builder whose setter was never
            // called still holds null. The other fields are passed as they are, including a null
            // columnNames.
            return new ContinuousQueryScanRequestImpl(columnNames, eventTypes, Objects.requireNonNull(groupId, "groupId is not marked @Nullable"), Objects.requireNonNull(lowerBoundRowId, "lowerBoundRowId is not marked @Nullable"), lowerBoundTimestampLong, maxItems, requestId);
        }
    }
}
