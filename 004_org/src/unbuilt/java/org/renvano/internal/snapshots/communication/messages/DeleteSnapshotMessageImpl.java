/*
 * Holds a delete-snapshot message made of a target snapshot id and a long timestamp, both in final
 * fields. Instances are made only through the nested Builder. The builder refuses a null id both
 * when the id is set and when build runs, so every built message has an id. The message reports
 * group type 1000 and message type 6, and it uses DeleteSnapshotMessageSerializer as its writer.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Message instructing the receiver to delete a snapshot.
 */
public class DeleteSnapshotMessageImpl implements DeleteSnapshotMessage, Cloneable {
    /** Message group type. */
    public static final short GROUP_TYPE = 1000;

    /**
     * Message type.
     */
    public static final short TYPE = 6;

    @IgniteToStringInclude
    private final UUID targetSnapshotId;

    @IgniteToStringInclude
    private final long timestampLong;

    private DeleteSnapshotMessageImpl(
        UUID targetSnapshotId,
        long timestampLong
    ) {
        this.targetSnapshotId = targetSnapshotId;
        this.timestampLong = timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    /** {@inheritDoc} */
    @Override
    public long timestampLong() {
        return timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return DeleteSnapshotMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(DeleteSnapshotMessageImpl.class, this);
    }

    /** {@inheritDoc} */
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

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeleteSnapshotMessageImpl that = (DeleteSnapshotMessageImpl) o;

        // Both fields decide equality, and the id is compared through Objects.equals.
        return Objects.equals(targetSnapshotId, that.targetSnapshotId) && timestampLong == that.timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the same two fields as equals, so equal messages share a hash. The starting value
        // of 0 is simply overwritten.
        result = Objects.hash(timestampLong, targetSnapshotId);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public DeleteSnapshotMessageImpl clone() {
        try {
            // A shallow copy is enough here, since the only fields are a UUID, which is immutable,
            // and a primitive long.
            return (DeleteSnapshotMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder for DeleteSnapshotMessage.
     */
    public static DeleteSnapshotMessageBuilder builder() {
        return new Builder();
    }

    /**
     * Builder for DeleteSnapshotMessage.
     */
    private static class Builder implements DeleteSnapshotMessageBuilder {
        private UUID targetSnapshotId;

        private long timestampLong;

        @Override
        public DeleteSnapshotMessageBuilder targetSnapshotId(UUID targetSnapshotId) {
            // Fails fast with a NullPointerException that names the field.
            Objects.requireNonNull(targetSnapshotId, "targetSnapshotId is not marked @Nullable");

            this.targetSnapshotId = targetSnapshotId;

            return this;
        }

        @Override
        public DeleteSnapshotMessageBuilder timestampLong(long timestampLong) {
            this.timestampLong = timestampLong;

            return this;
        }

        @Override
        public UUID targetSnapshotId() {
            return targetSnapshotId;
        }

        @Override
        public long timestampLong() {
            return timestampLong;
        }

        @Override
        public DeleteSnapshotMessage build() {
            // The null branch calls requireNonNull on null, which always throws
            // NullPointerException with the given text. For example, a fresh builder with only
            // timestampLong(5) set throws instead of building.
            return new DeleteSnapshotMessageImpl(
                this.targetSnapshotId == null
                    ? Objects.requireNonNull(null, "targetSnapshotId is not marked @Nullable")
                    : this.targetSnapshotId,
                timestampLong
            );
        }
    }
}
