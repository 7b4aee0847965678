package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link QueryStartResponse}.
 *
 * @see QueryStartResponse
 */
public interface QueryStartResponseBuilder {
    /**
     * Changes {@link QueryStartResponse#error()} to the provided one.
     * This field is {@code @Nullable}, so passing {@code null} is valid.
     *
     * <p>Note: this field is {@code @Marshallable}, which means that the
     * field value will be marshalled with the user-provided marshaller.
     *
     * @return this
     */
    QueryStartResponseBuilder error(@Nullable Throwable error);

    /**
     * Current value of the property {@link QueryStartResponse#error()} in this builder.
     */
    @Nullable Throwable error();

    /**
     * Changes {@link QueryStartResponse#fragmentId()} to the provided one.
     *
     * @return this
     */
    QueryStartResponseBuilder fragmentId(long fragmentId);

    /**
     * Current value of the property {@link QueryStartResponse#fragmentId()} in this builder.
     */
    long fragmentId();

    /**
     * Changes {@link QueryStartResponse#queryId()} to the provided one.
     *
     * @return this
     */
    QueryStartResponseBuilder queryId(UUID queryId);

    /**
     * Current value of the property {@link QueryStartResponse#queryId()} in this builder.
     */
    UUID queryId();

    /**
     * Sets a fully serialized {@link QueryStartResponse#error()} to the provided
     * value. Produces the same effect as {@link #error(Throwable)}, but allows
     * postponing the deserialization till the message is actually unmarshalled on
     * the destination host where the used class is present.
     *
     * <p>Note: this field is {@code @Marshallable}, which means that the
     * field value will be marshalled with the user-provided marshaller.
     *
     * <p>This is <b>only</b> intended for the implementation needs.
     *
     * @return this
     */
    QueryStartResponseBuilder errorByteArray(byte @Nullable [] errorByteArray);

    /**
     * Current byte array of the property {@link QueryStartResponse#error()} in this builder.
     *
     * <p>This is <b>only</b> intended for the implementation needs.
     */
    byte @Nullable [] errorByteArray();

    /**
     * Creates the new message.
     *
     * @return created message.
     */
    QueryStartResponse build();
}
