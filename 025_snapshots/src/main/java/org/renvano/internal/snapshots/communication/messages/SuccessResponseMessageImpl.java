/*
 * A success response that carries one operation id. Instances come only from the nested builder,
 * because the constructor is private. build() validates the id, while buildDeserialized() accepts
 * whatever was set. Equality and hash code depend only on the operation id, and the group type
 * plus the message type identify this message among the network message groups.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.UUID;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link SuccessResponseMessage}.
 */
public class SuccessResponseMessageImpl implements SuccessResponseMessage, Cloneable {
    /**
     * Same value as SnapshotMessageGroup.GROUP_TYPE.
     */
    public static final short GROUP_TYPE = 1000;

    /**
     * Identifies this message within the snapshot group, so no other message of group 1000 may use
     * 5.
     */
    public static final short TYPE = 5;

    private UUID operationId;

    private SuccessResponseMessageImpl(UUID operationId) {
        this.operationId = operationId;
    }

    @Override
    public UUID operationId() {
        return operationId;
    }

    @Override
    public MessageSerializer serializer() {
        return SuccessResponseMessageSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return S.toString(SuccessResponseMessageImpl.class, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuccessResponseMessageImpl that = (SuccessResponseMessageImpl) o;
        return Objects.equals(operationId, that.operationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operationId);
    }

    @Override
    public SuccessResponseMessageImpl clone() {
        try {
            // Shallow copy, so the clone shares the operation id reference.
            return (SuccessResponseMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public static SuccessResponseMessageBuilder builder() {
        return new Builder();
    }

    private static class Builder implements SuccessResponseMessageBuilder {
        private UUID operationId;

        @Override
        public SuccessResponseMessageBuilder operationId(UUID operationId) {
            // Null is rejected when set, so a null id fails here with NullPointerException rather
            // than at build().
            Objects.requireNonNull(operationId, "operationId is not marked @Nullable");

            this.operationId = operationId;
            return this;
        }

        @Override
        public UUID operationId() {
            return operationId;
        }

        @Override
        public SuccessResponseMessage build() {
            // Building without ever setting the id throws NullPointerException.
            return new SuccessResponseMessageImpl(Objects.requireNonNull(operationId, "operationId is not marked @Nullable"));
        }

        @Override
        public SuccessResponseMessage buildDeserialized() {
            // Skips the null check, so an unset id yields a message whose operationId() is null.
            return new SuccessResponseMessageImpl(operationId);
        }
    }
}
