package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Message containing the error that occurred during the snapshot operation processing.
 */
public class ErrorResponseMessageImpl implements ErrorResponseMessage, Cloneable {
    /** Message group type. */
    public static final short GROUP_TYPE = 1000;

    /**
     * Message type.
     */
    public static final short TYPE = 3;

    @IgniteToStringInclude
    private final String errorDescription;

    @IgniteToStringInclude
    private final boolean isIllegalArgument;

    private ErrorResponseMessageImpl(
        String errorDescription,
        boolean isIllegalArgument
    ) {
        this.errorDescription = errorDescription;
        this.isIllegalArgument = isIllegalArgument;
    }

    /** {@inheritDoc} */
    @Override
    public String errorDescription() {
        return errorDescription;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isIllegalArgument() {
        return isIllegalArgument;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return ErrorResponseMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(ErrorResponseMessageImpl.class, this);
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

        ErrorResponseMessageImpl that = (ErrorResponseMessageImpl) o;

        // The flag is compared as well, so two errors with the same text but different flags are
        // not equal.
        return Objects.equals(errorDescription, that.errorDescription) && isIllegalArgument == that.isIllegalArgument;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        result = Objects.hash(isIllegalArgument, errorDescription);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ErrorResponseMessageImpl clone() {
        try {
            return (ErrorResponseMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder for ErrorResponseMessage.
     */
    public static ErrorResponseMessageBuilder builder() {
        return new Builder();
    }

    /**
     * Builder for ErrorResponseMessage.
     */
    private static class Builder implements ErrorResponseMessageBuilder {
        private String errorDescription;

        private boolean isIllegalArgument;

        @Override
        public ErrorResponseMessageBuilder errorDescription(String errorDescription) {
            // Null is rejected both here and in build, so a description is always present.
            Objects.requireNonNull(errorDescription, "errorDescription is not marked @Nullable");

            this.errorDescription = errorDescription;

            return this;
        }

        @Override
        public ErrorResponseMessageBuilder isIllegalArgument(boolean isIllegalArgument) {
            this.isIllegalArgument = isIllegalArgument;

            return this;
        }

        @Override
        public String errorDescription() {
            return errorDescription;
        }

        @Override
        public boolean isIllegalArgument() {
            return isIllegalArgument;
        }

        @Override
        public ErrorResponseMessage build() {
            // Covers a builder on which the description setter was never called.
            return new ErrorResponseMessageImpl(
                this.errorDescription == null
                    ? Objects.requireNonNull(null, "errorDescription is not marked @Nullable")
                    : this.errorDescription,
                isIllegalArgument
            );
        }
    }
}
