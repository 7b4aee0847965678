/*
 * Immutable DeleteSnapshotMessage holding one snapshot UUID, identified on the wire by group type
 * 1000 and type 6. The constructor is private, so instances come only from the nested Builder. Its
 * build demands a non-null id, while buildDeserialized, used after reading from the network,
 * accepts whatever was read, including null. Equality and hash code depend on the id alone.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link DeleteSnapshotMessage}.
 */
@SuppressWarnings("unused")
public class DeleteSnapshotMessageImpl implements DeleteSnapshotMessage, Cloneable {
    public static final short GROUP_TYPE = 1000;
    public static final short TYPE = 6;

    /**
     * Id the snapshot to delete.
     */
    @IgniteToStringInclude
    private final UUID targetSnapshotId;

    /**
     * Set through setMessageSize. It is transient and kept out of toString, equals and hashCode,
     * so two messages with the same id compare equal whatever their recorded sizes.
     */
    @IgniteToStringExclude
    private transient int messageSize;


    private DeleteSnapshotMessageImpl(UUID targetSnapshotId) {
        this.targetSnapshotId = targetSnapshotId;
    }

    /**
     * Returns Id the snapshot to delete.

     * @return Id the snapshot to delete.
     */
    @Override public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    /**
     * Serializer for this message.
     *
     * @return Message serializer.
     */
    public MessageSerializer serializer() {
        return DeleteSnapshotMessageSerializer.INSTANCE;
    }

    @Override public short groupType() {
        return GROUP_TYPE;
    }

    @Override public String toString() {
        return S.toString(DeleteSnapshotMessageImpl.class, this);
    }

    @Override public short messageType() {
        return TYPE;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        DeleteSnapshotMessageImpl otherMessage = (DeleteSnapshotMessageImpl) other;
        return Objects.equals(this.targetSnapshotId, otherMessage.targetSnapshotId);

    }

    @Override public int hashCode() {
        int result = 0;
        // Objects.hash wraps the id in a one-element array, which gives 31 + id.hashCode(), or 31
        // when the id is null.
        result = Objects.hash(
            targetSnapshotId
        );
        return result;
    }
    /**
     * Object.clone makes a shallow copy, so the clone shares the same UUID object. The class
     * implements Cloneable, so CloneNotSupportedException cannot occur here; this is why it is
     * turned into an AssertionError.
     */
    @Override public DeleteSnapshotMessageImpl clone() {
        try {
            return (DeleteSnapshotMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates builder for DeleteSnapshotMessage.
     */
    public static DeleteSnapshotMessageBuilder builder() {
        return new Builder();
    }

    private static class Builder implements DeleteSnapshotMessageBuilder {
        private UUID targetSnapshotId;

        /**
         * Sets given value to targetSnapshotId field.
         *
         * {@inheritDoc}
         */
        @Override
        public DeleteSnapshotMessageBuilder targetSnapshotId(
                UUID targetSnapshotId
        ) {
            // Fails at once with NullPointerException, so a null id is reported where it is set
            // rather than at build time.
            Objects.requireNonNull(targetSnapshotId, "targetSnapshotId is not marked @Nullable");

            this.targetSnapshotId = targetSnapshotId;
            return this;
        }

        @Override
        public UUID targetSnapshotId() {
            return targetSnapshotId;
        }

        /**
         * Creates {@link DeleteSnapshotMessageImpl}.
         */
        @Override
        public DeleteSnapshotMessage build() {
            // Checks again because targetSnapshotId may never have been set on this builder.
            return new DeleteSnapshotMessageImpl(
                    Objects.requireNonNull(targetSnapshotId, "targetSnapshotId is not marked @Nullable")
            );
        }

        @Override
        public DeleteSnapshotMessage buildDeserialized() {
            // No null check here, so a message read without the id still builds, with a null id.
            return new DeleteSnapshotMessageImpl(targetSnapshotId);
        }
    }
}
