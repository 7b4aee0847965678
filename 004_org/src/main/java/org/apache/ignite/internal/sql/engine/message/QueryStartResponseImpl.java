/*
 * Carries the reply to a query-start request: the query and fragment ids plus an optional error.
 * The error is the only user object, and it exists either as a Throwable or as marshaller bytes.
 * prepareMarshal produces the bytes before sending, and unmarshal turns them back into the
 * Throwable on receipt and drops the bytes. Messages are built through the nested Builder, which
 * insists only on queryId.
 */
package org.apache.ignite.internal.sql.engine.message;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.MarshalledObject;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * QueryStartResponse interface implementation.
 */
@SuppressWarnings({
    "PMD.RedundantFieldInitializer",
    "PMD.ClassNamingConventions",
    "PMD.NullAssignment",
    "PMD.UnusedFormalParameter",
    "PMD.UnusedLocalVariable",
    "UnnecessaryBoxing", "UnusedVariable"
})
public class QueryStartResponseImpl implements QueryStartResponse, Cloneable {
    /**
     * Group type ID of the message.
     */
    public static final short GROUP_TYPE = 4;
    /**
     * Message type ID of a {@code QueryStartResponse} message.
     */
    public static final short TYPE = 1;
    
    /** Error. */
    @IgniteToStringInclude
    private Throwable error;
    // Wire form of error: set by prepareMarshal or the builder, cleared by unmarshal, and read by
    // same-package code through the package-private accessor.
    private byte[] errorByteArray;
    
    /** Fragment id. */
    @IgniteToStringInclude
    private final long fragmentId;
    
    /** Query id. */
    @IgniteToStringInclude
    private final UUID queryId;
    
    /**
     * Constructor.
     *
     * @param error Error.
     * @param errorByteArray User object serialized to byte array {@code error} field value. Should only be 
     *         used for deserialization needs of the {@link org.apache.ignite.internal.network.NetworkMessage#unmarshal(Object, Object)}
     *         method.
     * @param fragmentId Fragment id.
     * @param queryId Query id.
     */
    private QueryStartResponseImpl(Throwable error, byte[] errorByteArray, long fragmentId, UUID queryId) {
        // Unlike the request constructor, nothing here requires error or its bytes, so a response
        // with neither is valid.
        this.error = error;
        this.errorByteArray = errorByteArray;
        this.fragmentId = fragmentId;
        this.queryId = queryId;
    }
    
    byte[] errorByteArray() {
        return errorByteArray;
    }
    
    /** {@inheritDoc} */
    @Override
    public Throwable error() {
        return error;
    }
    
    /** {@inheritDoc} */
    @Override
    public long fragmentId() {
        return fragmentId;
    }
    
    /** {@inheritDoc} */
    @Override
    public UUID queryId() {
        return queryId;
    }
    
    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return QueryStartResponseSerializer.INSTANCE;
    }
    
    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(QueryStartResponseImpl.class, this);
    }
    
    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        
        QueryStartResponseImpl otherMessage = (QueryStartResponseImpl) other;
        
        // The byte array is ignored. Throwable inherits Object.equals, so two responses with
        // errors match only when they hold the same Throwable instance; two separately
        // unmarshalled copies of one failure compare unequal.
        return Objects.equals(error, otherMessage.error) && Objects.equals(queryId, otherMessage.queryId) && fragmentId == otherMessage.fragmentId;
    }
    
    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"OverriddenMethodCallDuringObjectConstruction", "ThisEscapedInObjectConstruction"})
    public int hashCode() {
        int result = 0;
        // fragmentId is boxed into Objects.hash; error hashes by identity, consistent with how
        // equals compares it.
        result = Objects.hash(fragmentId, error, queryId);
        return result;
    }
    
    /** {@inheritDoc} */
    @Override
    public QueryStartResponseImpl clone() {
        try {
            // Shallow copy: the clone shares error and errorByteArray, though later prepareMarshal
            // or unmarshal on the clone reassigns only its own fields.
            return (QueryStartResponseImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
    
    /**
     * Creates builder for {@link QueryStartResponse}.
     *
     * @return builder.
     */
    public static QueryStartResponseBuilder builder() {
        // Returns a new builder in which fragmentId defaults to 0 and error and its bytes start as
        // null.
        return new Builder();
    }
    
    /**
     * Implementation of {@link QueryStartResponseBuilder}.
     */
    private static class Builder implements QueryStartResponseBuilder {
        private Throwable error;
        
        private byte[] errorByteArray;
        
        private long fragmentId;
        
        private UUID queryId;
        
        /** {@inheritDoc} */
        @Override
        public QueryStartResponseBuilder error(Throwable error) {
            // No null check, because null means the response carries no error.
            this.error = error;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartResponseBuilder errorByteArray(byte[] errorByteArray) {
            this.errorByteArray = errorByteArray;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartResponseBuilder fragmentId(long fragmentId) {
            this.fragmentId = fragmentId;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartResponseBuilder queryId(UUID queryId) {
            // queryId is the only field the builder refuses as null, both here and again in build.
            Objects.requireNonNull(queryId, "queryId is not marked @Nullable");
            
            this.queryId = queryId;
            return this;
        }
        /** {@inheritDoc} */
        @Override
        public Throwable error() {
            return error;
        }
        
        /** {@inheritDoc} */
        @Override
        public byte[] errorByteArray() {
            return errorByteArray;
        }
        
        /** {@inheritDoc} */
        @Override
        public long fragmentId() {
            return fragmentId;
        }
        
        /** {@inheritDoc} */
        @Override
        public UUID queryId() {
            return queryId;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartResponse build() {
            // Each call builds a new message from the current values; error and errorByteArray may
            // both be null.
            return new QueryStartResponseImpl(error, errorByteArray, fragmentId, Objects.requireNonNull(queryId, "queryId is not marked @Nullable"));
        }
    }
    
    // Marshals error, adds its descriptor ids to the caller's set and returns that same set. The
    // Throwable stays in place alongside the new bytes.
    @SuppressWarnings("PMD.UnnecessaryCast")
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        MarshalledObject errorMarshalled = marshaller.marshal(error);
        usedDescriptors.addAll(errorMarshalled.usedDescriptorIds());
        this.errorByteArray = errorMarshalled.bytes();
        return usedDescriptors;
    }
    
    @SuppressWarnings("PMD.UnnecessaryCast")
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        // Decodes error with the caller's descriptors and casts it to Throwable, then drops the
        // bytes so only the decoded object remains.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        this.error = (Throwable) marshaller.unmarshal(errorByteArray, descriptorsObj);
        this.errorByteArray = null;
    }
}
