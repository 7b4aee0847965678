package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.sql.engine.exec.SharedState;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation builder.
 */
public interface QueryBatchRequestMessageBuilder {
    /**
     * Sets field value.
     *
     * @param amountOfBatches Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder amountOfBatches(int amountOfBatches);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    int amountOfBatches();

    /**
     * Sets field value.
     *
     * @param exchangeId Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder exchangeId(long exchangeId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    long exchangeId();

    /**
     * Sets field value.
     *
     * @param fragmentId Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder fragmentId(long fragmentId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    long fragmentId();

    /**
     * Sets field value.
     *
     * @param queryId Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder queryId(UUID queryId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    UUID queryId();

    /**
     * Sets field value.
     *
     * @param sharedState Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder sharedState(@Nullable SharedState sharedState);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    @Nullable SharedState sharedState();

    /**
     * Sets field value.
     *
     * @param sharedStateByteArray Value for the field.
     * @return This builder.
     */
    QueryBatchRequestMessageBuilder sharedStateByteArray(byte @Nullable [] sharedStateByteArray);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    byte @Nullable [] sharedStateByteArray();

    /**
     * Builds an instance.
     *
     * @return Built instance.
     */
    QueryBatchRequestMessage build();
}
