package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.sql.engine.exec.TxAttributes;
import org.apache.ignite.internal.sql.engine.exec.mapping.FragmentDescription;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation builder.
 */
public interface QueryStartRequestBuilder {
    /**
     * Sets field value.
     *
     * @param catalogVersion Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder catalogVersion(int catalogVersion);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    int catalogVersion();

    /**
     * Sets field value.
     *
     * @param fragmentDescription Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder fragmentDescription(FragmentDescription fragmentDescription);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    FragmentDescription fragmentDescription();

    /**
     * Sets field value.
     *
     * @param fragmentId Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder fragmentId(long fragmentId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    long fragmentId();

    /**
     * Sets field value.
     *
     * @param operationTime Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder operationTime(HybridTimestamp operationTime);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    HybridTimestamp operationTime();

    /**
     * Sets field value.
     *
     * @param parameters Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder parameters(Object[] parameters);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    Object[] parameters();

    /**
     * Sets field value.
     *
     * @param queryId Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder queryId(UUID queryId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    UUID queryId();

    /**
     * Sets field value.
     *
     * @param root Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder root(String root);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    String root();

    /**
     * Sets field value.
     *
     * @param timeZoneId Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder timeZoneId(String timeZoneId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    String timeZoneId();

    /**
     * Sets field value.
     *
     * @param timestamp Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    @Nullable HybridTimestamp timestamp();

    /**
     * Sets field value.
     *
     * @param txAttributes Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder txAttributes(TxAttributes txAttributes);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    TxAttributes txAttributes();

    /**
     * Sets field value.
     *
     * @param fragmentDescriptionByteArray Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder fragmentDescriptionByteArray(byte[] fragmentDescriptionByteArray);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    byte[] fragmentDescriptionByteArray();

    /**
     * Sets field value.
     *
     * @param parametersByteArray Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder parametersByteArray(byte[] parametersByteArray);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    byte[] parametersByteArray();

    /**
     * Sets field value.
     *
     * @param txAttributesByteArray Value for the field.
     * @return This builder.
     */
    QueryStartRequestBuilder txAttributesByteArray(byte[] txAttributesByteArray);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    byte[] txAttributesByteArray();

    /**
     * Builds an instance.
     *
     * @return Built instance.
     */
    QueryStartRequest build();
}
