/*
 * Builder contract for error responses. It sets and returns a Throwable and its byte form, and
 * offers build and buildDeserialized.
 */
package org.renvano.internal.snapshots.communication.messages;

/**
 * Builder for the {@link ErrorResponseMessage}.
 */
public interface ErrorResponseMessageBuilder {
    ErrorResponseMessageBuilder error(Throwable error);

    ErrorResponseMessageBuilder errorByteArray(byte[] errorByteArray);

    Throwable error();

    byte[] errorByteArray();

    ErrorResponseMessage build();

    ErrorResponseMessage buildDeserialized();
}
