/*
 * Immutable replica request that asks for one row, identified by its serialized primary key, as of
 * a read timestamp, for a given table, schema version and replication group. Instances come only
 * from the nested builder, which rejects null for the four reference fields, so a built request
 * always has them set. The serializer returned by serializer() writes these fields to the network.
 * The marshalling hooks pass descriptor work on to the group id, the only field that is itself a
 * message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.nio.ByteBuffer;
import java.util.Objects;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

public class ReadOnlySingleRowPkReplicaRequestImpl implements ReadOnlySingleRowPkReplicaRequest, Cloneable {
    /**
     * Group and message type codes returned by groupType() and messageType(); the serializer
     * writes both into the message header, so changing either changes the wire format.
     */
    public static final short GROUP_TYPE = 9;

    public static final short TYPE = 7;

    /**
     * Every field carries this annotation, so toString() through S.toString prints all seven
     * values.
     */
    @IgniteToStringInclude
    private final ReplicationGroupIdMessage groupId;

    /**
     * Equality and hashing of this buffer follow ByteBuffer rules, which look only at the bytes
     * between position and limit; moving its position after building changes the results of
     * equals() and hashCode().
     */
    @IgniteToStringInclude
    private final ByteBuffer primaryKey;

    @IgniteToStringInclude
    private final HybridTimestamp readTimestamp;

    @IgniteToStringInclude
    private final RequestType requestType;

    @IgniteToStringInclude
    private final int schemaVersion;

    @IgniteToStringInclude
    private final int tableId;

    @IgniteToStringInclude
    private final boolean usePrimary;

    /**
     * Private constructor.
     */
    private ReadOnlySingleRowPkReplicaRequestImpl(
            ReplicationGroupIdMessage groupId,
            ByteBuffer primaryKey,
            HybridTimestamp readTimestamp,
            RequestType requestType,
            int schemaVersion,
            int tableId,
            boolean usePrimary
    ) {
        this.groupId = groupId;
        this.primaryKey = primaryKey;
        this.readTimestamp = readTimestamp;
        this.requestType = requestType;
        this.schemaVersion = schemaVersion;
        this.tableId = tableId;
        this.usePrimary = usePrimary;
    }

    @Override
    public ReplicationGroupIdMessage groupId() {
        return groupId;
    }

    @Override
    public ByteBuffer primaryKey() {
        return primaryKey;
    }

    @Override
    public HybridTimestamp readTimestamp() {
        return readTimestamp;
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
    public int tableId() {
        return tableId;
    }

    @Override
    public boolean usePrimary() {
        return usePrimary;
    }

    @Override
    public MessageSerializer serializer() {
        return ReadOnlySingleRowPkReplicaRequestSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        return S.toString(ReadOnlySingleRowPkReplicaRequestImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * Two requests are equal only when all seven fields match; the exact class check, not
     * instanceof, keeps subclasses or other implementations of the interface from comparing equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReadOnlySingleRowPkReplicaRequestImpl that = (ReadOnlySingleRowPkReplicaRequestImpl) o;

        return Objects.equals(groupId, that.groupId)
                && Objects.equals(primaryKey, that.primaryKey)
                && Objects.equals(readTimestamp, that.readTimestamp)
                && Objects.equals(requestType, that.requestType)
                && schemaVersion == that.schemaVersion
                && tableId == that.tableId
                && usePrimary == that.usePrimary;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the same seven fields that equals() compares, so equal requests always get the
        // same hash; the initial zero is simply overwritten.
        result = Objects.hash(schemaVersion, tableId, usePrimary, groupId, primaryKey, readTimestamp, requestType);

        return result;
    }

    /**
     * Shallow copy from Object.clone: the copy points to the same group id, key buffer, timestamp
     * and enum objects. The AssertionError cannot be reached because the class implements
     * Cloneable.
     */
    @Override
    public ReadOnlySingleRowPkReplicaRequestImpl clone() {
        try {
            return (ReadOnlySingleRowPkReplicaRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder.
     */
    public static ReadOnlySingleRowPkReplicaRequestBuilder builder() {
        // Each call returns a fresh, empty builder; reference fields start null and primitives
        // start at zero or false.
        return new ReadOnlySingleRowPkReplicaRequestImpl.Builder();
    }

    /**
     * Builder implementation.
     */
    private static class Builder implements ReadOnlySingleRowPkReplicaRequestBuilder {
        /**
         * Mutable staging area whose setters store values as given and return this for chaining;
         * the built request holds the very key buffer instance the caller passed, with no copy
         * made.
         */
        private ReplicationGroupIdMessage groupId;

        private ByteBuffer primaryKey;

        private HybridTimestamp readTimestamp;

        private RequestType requestType;

        private int schemaVersion;

        private int tableId;

        private boolean usePrimary;

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
            // Null is rejected at set time with a NullPointerException naming the field, before it
            // reaches the builder state.
            Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
            this.groupId = groupId;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder primaryKey(ByteBuffer primaryKey) {
            Objects.requireNonNull(primaryKey, "primaryKey is not marked @Nullable");
            this.primaryKey = primaryKey;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp) {
            Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable");
            this.readTimestamp = readTimestamp;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder requestType(RequestType requestType) {
            Objects.requireNonNull(requestType, "requestType is not marked @Nullable");
            this.requestType = requestType;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder schemaVersion(int schemaVersion) {
            // Primitive fields have no check; if never set, schemaVersion and tableId stay 0 and
            // usePrimary stays false in the built request.
            this.schemaVersion = schemaVersion;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder tableId(int tableId) {
            this.tableId = tableId;
            return this;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequestBuilder usePrimary(boolean usePrimary) {
            this.usePrimary = usePrimary;
            return this;
        }

        @Override
        public ReplicationGroupIdMessage groupId() {
            // Getters expose the current staged values, which are still null for reference fields
            // whose setter has not run.
            return groupId;
        }

        @Override
        public ByteBuffer primaryKey() {
            return primaryKey;
        }

        @Override
        public HybridTimestamp readTimestamp() {
            return readTimestamp;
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
        public int tableId() {
            return tableId;
        }

        @Override
        public boolean usePrimary() {
            return usePrimary;
        }

        @Override
        public ReadOnlySingleRowPkReplicaRequest build() {
            // The null checks repeat here because a reference field whose setter was never called
            // is still null; build() then throws NullPointerException naming that field instead of
            // creating a partial request.
            return new ReadOnlySingleRowPkReplicaRequestImpl(
                    Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
                    Objects.requireNonNull(primaryKey, "primaryKey is not marked @Nullable"),
                    Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable"),
                    Objects.requireNonNull(requestType, "requestType is not marked @Nullable"),
                    schemaVersion,
                    tableId,
                    usePrimary
            );
        }
    }

    @Override
    public IntSet prepareMarshal(IntSet descriptorIds, Object marshallerObj) throws Exception {
        // The group id is the only nested message field, so it alone receives the descriptor set;
        // the method returns the same set object it was given, after the group id has processed
        // it.
        var marshaller = (UserObjectMarshaller) marshallerObj;

        if (groupId != null) {
            groupId.prepareMarshal(descriptorIds, marshaller);
        }
        return descriptorIds;
    }

    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        var marshaller = (UserObjectMarshaller) marshallerObj;

        // Mirrors prepareMarshal: only the group id takes part, using the same marshaller and
        // descriptor object passed in.
        if (groupId != null) {
            groupId.unmarshal(marshaller, descriptorsObj);
        }
    }
}
