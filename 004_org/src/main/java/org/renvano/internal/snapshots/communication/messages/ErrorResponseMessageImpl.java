/*
 * Holds an error response made of a Throwable and its serialized byte form, both produced by the
 * nested Builder. build fills in the bytes from the Throwable through ByteUtils.toBytes.
 * buildDeserialized rebuilds the Throwable from received bytes through ByteUtils.fromBytes. So a
 * message built from a Throwable also carries its bytes, and a message read from bytes also
 * carries its Throwable.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.ByteUtils;

/**
 * Implementation of {@link ErrorResponseMessage}.
 */
public class ErrorResponseMessageImpl implements ErrorResponseMessage, Cloneable {
    public static final short GROUP_TYPE = 1000;

    public static final short TYPE = 3;

    private Throwable error;

    private byte[] errorByteArray;

    private ErrorResponseMessageImpl(Throwable error, byte[] errorByteArray) {
        this.error = error;
        this.errorByteArray = errorByteArray;
    }

    @Override
    public Throwable error() {
        return error;
    }

    /**
     * Package-private, so only code in this package can get at the raw bytes.
     */
    byte[] errorByteArray() {
        return errorByteArray;
    }

    @Override
    public MessageSerializer serializer() {
        return ErrorResponseMessageSerializer.INSTANCE;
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
        return S.toString(ErrorResponseMessageImpl.class, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ErrorResponseMessageImpl that = (ErrorResponseMessageImpl) o;
        // Equality looks only at the Throwable and ignores the byte array. hashCode uses the same
        // single field.
        return Objects.equals(error, that.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(error);
    }

    @Override
    public ErrorResponseMessageImpl clone() {
        try {
            return (ErrorResponseMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static ErrorResponseMessageBuilder builder() {
        return new Builder();
    }

    private static class Builder implements ErrorResponseMessageBuilder {
        private Throwable error;

        private byte[] errorByteArray;

        @Override
        public ErrorResponseMessageBuilder error(Throwable error) {
            this.error = error;
            return this;
        }

        @Override
        public ErrorResponseMessageBuilder errorByteArray(byte[] errorByteArray) {
            this.errorByteArray = errorByteArray;
            return this;
        }

        @Override
        public Throwable error() {
            return error;
        }

        @Override
        public byte[] errorByteArray() {
            return errorByteArray;
        }

        @Override
        public ErrorResponseMessage build() {
            // If error is set, the message stores that Throwable together with its bytes. If error
            // is null, it keeps whatever array was set, which may also be null.
            return new ErrorResponseMessageImpl(error, error == null ? errorByteArray : ByteUtils.toBytes(error));
        }

        @Override
        public ErrorResponseMessage buildDeserialized() {
            // Received bytes win. When present, they are decoded into a new Throwable and any
            // error set on the builder is ignored. With no bytes, the error that was set is used
            // as it is.
            return new ErrorResponseMessageImpl(errorByteArray == null ? error : ByteUtils.fromBytes(errorByteArray), errorByteArray);
        }
    }
}
