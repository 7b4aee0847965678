package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;

/**
 * Implementation builder.
 */
public interface QueryCloseMessageBuilder {
    /**
     * Sets field value.
     *
     * @param queryId Value for the field.
     * @return This builder.
     */
    QueryCloseMessageBuilder queryId(UUID queryId);

    /**
     * Returns field value.
     *
     * @return Field value.
     */
    UUID queryId();

    /**
     * Builds an instance.
     *
     * @return Built instance.
     */
    QueryCloseMessage build();
}
