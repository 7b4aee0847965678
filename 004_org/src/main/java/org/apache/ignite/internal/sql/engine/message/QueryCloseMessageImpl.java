/*
 * An immutable close message that carries only a query id. It is built through the nested Builder,
 * which rejects a null id both when the id is set and when the message is built. It reports group
 * type 4 and type 5, and type 5 matches the Transferable value on QueryCloseMessage. Writing is
 * handed to the shared serializer singleton.
 */
package org.apache.ignite.internal.sql.engine.message;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation class.
 */
public class QueryCloseMessageImpl implements QueryCloseMessage, Cloneable {
    /**
     * GroupType.
     */
    public static final short GROUP_TYPE = 4;

    /**
     * Type.
     */
    public static final short TYPE = 5;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private final UUID queryId;

    /**
     * Constructor.
     *
     * @param queryId The field.
     */
    private QueryCloseMessageImpl(
            UUID queryId
    ) {
        // No check here; the builder has already rejected null.
        this.queryId = queryId;
    }

    /** {@inheritDoc} */
    @Override
    public UUID queryId() {
        return queryId;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return QueryCloseMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(QueryCloseMessageImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        QueryCloseMessageImpl otherMessage = (QueryCloseMessageImpl) other;

        // Equality rests only on queryId, so any two close messages for the same query are equal.
        return Objects.equals(queryId, otherMessage.queryId);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // result starts at 0, so this is exactly Objects.hash(queryId), which keeps hashCode
        // consistent with equals.
        result = 31 * result + Objects.hash(queryId);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public QueryCloseMessageImpl clone() {
        try {
            // A shallow copy; the clone shares the same UUID instance.
            return (QueryCloseMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates builder for {@link QueryCloseMessage}.
     *
     * @return Message builder.
     */
    public static QueryCloseMessageBuilder builder() {
        return new Builder();
    }

    /**
     * Implementation builder.
     */
    private static class Builder implements QueryCloseMessageBuilder {
        /**
         * Field value.
         */
        private UUID queryId;

        /** {@inheritDoc} */
        @Override
        public QueryCloseMessageBuilder queryId(UUID queryId) {
            // Rejects null immediately, with a message that names the field.
            Objects.requireNonNull(queryId, "queryId is not marked @Nullable");

            this.queryId = queryId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public UUID queryId() {
            return queryId;
        }

        /** {@inheritDoc} */
        @Override
        public QueryCloseMessage build() {
            // Checked again because a builder whose setter was never called still holds null.
            return new QueryCloseMessageImpl(
                Objects.requireNonNull(queryId, "queryId is not marked @Nullable")
            );
        }
    }
}
