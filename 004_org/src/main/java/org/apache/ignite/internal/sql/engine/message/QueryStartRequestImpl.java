/*
 * Carries a request that starts one fragment of a SQL query on a node. It is built through the
 * nested Builder and sent over the network. Three fields (the fragment description, the parameters
 * and the transaction attributes) each exist either as a decoded object or as bytes from the user
 * object marshaller. prepareMarshal fills the byte arrays from the objects before sending, and
 * unmarshal rebuilds the objects from the bytes after receipt and then drops the bytes.
 * QueryStartRequestSerializer reads only the byte arrays, through package-private accessors, so
 * prepareMarshal has to run before a message is written. Equality and hashing look only at the
 * decoded fields.
 */
package org.apache.ignite.internal.sql.engine.message;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.MarshalledObject;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.sql.engine.exec.TxAttributes;
import org.apache.ignite.internal.sql.engine.exec.mapping.FragmentDescription;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * QueryStartRequest interface implementation.
 */
@SuppressWarnings({
    "PMD.RedundantFieldInitializer",
    "PMD.ClassNamingConventions",
    "PMD.NullAssignment",
    "PMD.UnusedFormalParameter",
    "PMD.UnusedLocalVariable",
    "UnnecessaryBoxing", "UnusedVariable"
})
public class QueryStartRequestImpl implements QueryStartRequest, Cloneable {
    /**
     * Group type ID of the message.
     */
    public static final short GROUP_TYPE = 4;
    /**
     * Message type ID of a {@code QueryStartRequest} message.
     */
    public static final short TYPE = 0;
    
    /** Catalog version. */
    @IgniteToStringInclude
    private final int catalogVersion;
    
    /** Fragment description. */
    @IgniteToStringInclude
    private FragmentDescription fragmentDescription;
    // Wire form of fragmentDescription. It is filled by prepareMarshal on the sending side or set
    // through the builder on the receiving side, and unmarshal sets it back to null.
    private byte[] fragmentDescriptionByteArray;
    
    /** Fragment id. */
    @IgniteToStringInclude
    private final long fragmentId;
    
    /** Query operation time. */
    @IgniteToStringInclude
    private final HybridTimestamp operationTime;
    
    /** Query parameters. */
    @IgniteToStringInclude
    private Object[] parameters;
    // Wire form of parameters, with the same lifecycle as fragmentDescriptionByteArray: set by
    // prepareMarshal or the builder, cleared by unmarshal.
    private byte[] parametersByteArray;
    
    /** Query id. */
    @IgniteToStringInclude
    private final UUID queryId;
    
    /** Root operation. */
    @IgniteToStringInclude
    private final String root;
    
    /** Query time zone. */
    @IgniteToStringInclude
    private final String timeZoneId;
    
    /** Query timestamp. */
    @IgniteToStringInclude
    private final HybridTimestamp timestamp;
    
    /** Transaction attributes. */
    @IgniteToStringInclude
    private TxAttributes txAttributes;
    // Wire form of txAttributes, set by prepareMarshal or the builder and cleared by unmarshal.
    private byte[] txAttributesByteArray;
    
    /**
     * Constructor.
     *
     * @param catalogVersion Catalog version.
     * @param fragmentDescription Fragment description.
     * @param fragmentDescriptionByteArray User object serialized to byte array {@code fragmentDescription} field value. Should only be 
     *         used for deserialization needs of the {@link org.apache.ignite.internal.network.NetworkMessage#unmarshal(Object, Object)}
     *         method.
     * @param fragmentId Fragment id.
     * @param operationTime Query operation time.
     * @param parameters Query parameters.
     * @param parametersByteArray User object serialized to byte array {@code parameters} field value. Should only be 
     *         used for deserialization needs of the {@link org.apache.ignite.internal.network.NetworkMessage#unmarshal(Object, Object)}
     *         method.
     * @param queryId Query id.
     * @param root Root operation.
     * @param timeZoneId Query time zone.
     * @param timestamp Query timestamp.
     * @param txAttributes Transaction attributes.
     * @param txAttributesByteArray User object serialized to byte array {@code txAttributes} field value. Should only be 
     *         used for deserialization needs of the {@link org.apache.ignite.internal.network.NetworkMessage#unmarshal(Object, Object)}
     *         method.
     */
    private QueryStartRequestImpl(int catalogVersion, FragmentDescription fragmentDescription, byte[] fragmentDescriptionByteArray, long fragmentId, HybridTimestamp operationTime, Object[] parameters, byte[] parametersByteArray, UUID queryId, String root, String timeZoneId, HybridTimestamp timestamp, TxAttributes txAttributes, byte[] txAttributesByteArray) {
        this.catalogVersion = catalogVersion;
        // Only the three marshallable fields are checked here, and each needs either its object or
        // its byte array. A message decoded from the wire carries only the bytes, so it still
        // passes. The other required fields are checked in Builder.build, and timestamp may stay
        // null.
        if (fragmentDescription == null && fragmentDescriptionByteArray == null) {
            throw new NullPointerException("fragmentDescription is not marked @Nullable");
        }
        this.fragmentDescription = fragmentDescription;
        this.fragmentDescriptionByteArray = fragmentDescriptionByteArray;
        this.fragmentId = fragmentId;
        this.operationTime = operationTime;
        if (parameters == null && parametersByteArray == null) {
            throw new NullPointerException("parameters is not marked @Nullable");
        }
        this.parameters = parameters;
        this.parametersByteArray = parametersByteArray;
        this.queryId = queryId;
        this.root = root;
        this.timeZoneId = timeZoneId;
        this.timestamp = timestamp;
        if (txAttributes == null && txAttributesByteArray == null) {
            throw new NullPointerException("txAttributes is not marked @Nullable");
        }
        this.txAttributes = txAttributes;
        this.txAttributesByteArray = txAttributesByteArray;
    }
    
    /** {@inheritDoc} */
    @Override
    public int catalogVersion() {
        return catalogVersion;
    }
    
    // Package-private, so only code in this package, such as QueryStartRequestSerializer, reads
    // the wire form. It returns null until prepareMarshal runs or the builder set it, and again
    // after unmarshal clears it.
    byte[] fragmentDescriptionByteArray() {
        return fragmentDescriptionByteArray;
    }
    
    /** {@inheritDoc} */
    @Override
    public FragmentDescription fragmentDescription() {
        // On a received message this is null until unmarshal has decoded the bytes.
        return fragmentDescription;
    }
    
    /** {@inheritDoc} */
    @Override
    public long fragmentId() {
        return fragmentId;
    }
    
    /** {@inheritDoc} */
    @Override
    public HybridTimestamp operationTime() {
        return operationTime;
    }
    
    // Read by the serializer as the wire form of parameters; null before prepareMarshal and after
    // unmarshal unless the builder supplied it.
    byte[] parametersByteArray() {
        return parametersByteArray;
    }
    
    /** {@inheritDoc} */
    @Override
    public Object[] parameters() {
        // Returns the stored array itself, so element changes made by a caller show in this
        // message, in any clone and in later marshalling.
        return parameters;
    }
    
    /** {@inheritDoc} */
    @Override
    public UUID queryId() {
        return queryId;
    }
    
    /** {@inheritDoc} */
    @Override
    public String root() {
        return root;
    }
    
    /** {@inheritDoc} */
    @Override
    public String timeZoneId() {
        return timeZoneId;
    }
    
    /** {@inheritDoc} */
    @Override
    public HybridTimestamp timestamp() {
        return timestamp;
    }
    
    // Read by the serializer as the last field written; same lifecycle as the other byte-array
    // fields.
    byte[] txAttributesByteArray() {
        return txAttributesByteArray;
    }
    
    /** {@inheritDoc} */
    @Override
    public TxAttributes txAttributes() {
        return txAttributes;
    }
    
    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // The serializer casts the message to this class to reach the package-private byte-array
        // accessors.
        return QueryStartRequestSerializer.INSTANCE;
    }
    
    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(QueryStartRequestImpl.class, this);
    }
    
    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        // Only decoded fields take part. The byte arrays are ignored, so a received message that
        // still holds only bytes compares with nulls in place of the three user objects.
        if (this == other) {
            return true;
        }
        
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        
        QueryStartRequestImpl otherMessage = (QueryStartRequestImpl) other;
        
        // parameters uses Arrays.equals, so two distinct arrays with equal elements in the same
        // order match. The elements are compared with their own equals, not deeply, so nested
        // arrays inside parameters match only by identity.
        return Objects.equals(fragmentDescription, otherMessage.fragmentDescription) && Objects.equals(operationTime, otherMessage.operationTime) && Objects.equals(queryId, otherMessage.queryId) && Objects.equals(root, otherMessage.root) && Objects.equals(timeZoneId, otherMessage.timeZoneId) && Objects.equals(timestamp, otherMessage.timestamp) && Objects.equals(txAttributes, otherMessage.txAttributes) && Arrays.equals(parameters, otherMessage.parameters) && catalogVersion == otherMessage.catalogVersion && fragmentId == otherMessage.fragmentId;
    }
    
    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"OverriddenMethodCallDuringObjectConstruction", "ThisEscapedInObjectConstruction"})
    public int hashCode() {
        int result = 0;
        result = Objects.hash(catalogVersion, fragmentId, fragmentDescription, operationTime, queryId, root, timeZoneId, timestamp, txAttributes);
        // parameters is hashed separately with Arrays.hashCode so that it hashes by content and
        // agrees with Arrays.equals in equals; inside Objects.hash the array would hash by
        // identity. For example, two messages differing only in distinct but equal arrays {1, "a"}
        // get the same hash.
        result = 31 * result + Arrays.hashCode(parameters);
        return result;
    }
    
    /** {@inheritDoc} */
    @Override
    public QueryStartRequestImpl clone() {
        try {
            // Object.clone makes a shallow copy. The clone shares the parameters array, the byte
            // arrays and every referenced object, but later assignments to its non-final fields,
            // such as those made by prepareMarshal or unmarshal, change only the clone.
            return (QueryStartRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
    
    /**
     * Creates builder for {@link QueryStartRequest}.
     *
     * @return builder.
     */
    public static QueryStartRequestBuilder builder() {
        // Each call returns a new empty builder; catalogVersion and fragmentId stay 0 unless set.
        return new Builder();
    }
    
    /**
     * Implementation of {@link QueryStartRequestBuilder}.
     */
    private static class Builder implements QueryStartRequestBuilder {
        private int catalogVersion;
        
        private FragmentDescription fragmentDescription;
        
        private byte[] fragmentDescriptionByteArray;
        
        private long fragmentId;
        
        private HybridTimestamp operationTime;
        
        private Object[] parameters;
        
        private byte[] parametersByteArray;
        
        private UUID queryId;
        
        private String root;
        
        private String timeZoneId;
        
        private HybridTimestamp timestamp;
        
        private TxAttributes txAttributes;
        
        private byte[] txAttributesByteArray;
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder catalogVersion(int catalogVersion) {
            this.catalogVersion = catalogVersion;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder fragmentDescription(FragmentDescription fragmentDescription) {
            // Null is rejected here, so a side that has only bytes calls
            // fragmentDescriptionByteArray instead and leaves this field null.
            Objects.requireNonNull(fragmentDescription, "fragmentDescription is not marked @Nullable");
            
            this.fragmentDescription = fragmentDescription;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder fragmentDescriptionByteArray(byte[] fragmentDescriptionByteArray) {
            // Accepts null; the constructor only needs this array or fragmentDescription to be
            // non-null.
            this.fragmentDescriptionByteArray = fragmentDescriptionByteArray;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder fragmentId(long fragmentId) {
            this.fragmentId = fragmentId;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder operationTime(HybridTimestamp operationTime) {
            Objects.requireNonNull(operationTime, "operationTime is not marked @Nullable");
            
            this.operationTime = operationTime;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder parameters(Object[] parameters) {
            // A side holding only the marshalled bytes uses parametersByteArray instead, since
            // null is refused here.
            Objects.requireNonNull(parameters, "parameters is not marked @Nullable");
            
            this.parameters = parameters;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder parametersByteArray(byte[] parametersByteArray) {
            this.parametersByteArray = parametersByteArray;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder queryId(UUID queryId) {
            Objects.requireNonNull(queryId, "queryId is not marked @Nullable");
            
            this.queryId = queryId;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder root(String root) {
            Objects.requireNonNull(root, "root is not marked @Nullable");
            
            this.root = root;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder timeZoneId(String timeZoneId) {
            Objects.requireNonNull(timeZoneId, "timeZoneId is not marked @Nullable");
            
            this.timeZoneId = timeZoneId;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder timestamp(HybridTimestamp timestamp) {
            // The only object field with no null check here or in build, so a built message may
            // carry a null timestamp.
            this.timestamp = timestamp;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder txAttributes(TxAttributes txAttributes) {
            // Rejecting null here means the byte-array setter is the only way to build without a
            // decoded txAttributes.
            Objects.requireNonNull(txAttributes, "txAttributes is not marked @Nullable");
            
            this.txAttributes = txAttributes;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequestBuilder txAttributesByteArray(byte[] txAttributesByteArray) {
            this.txAttributesByteArray = txAttributesByteArray;
            return this;
        }
        /** {@inheritDoc} */
        @Override
        public int catalogVersion() {
            return catalogVersion;
        }
        
        /** {@inheritDoc} */
        @Override
        public FragmentDescription fragmentDescription() {
            return fragmentDescription;
        }
        
        /** {@inheritDoc} */
        @Override
        public byte[] fragmentDescriptionByteArray() {
            return fragmentDescriptionByteArray;
        }
        
        /** {@inheritDoc} */
        @Override
        public long fragmentId() {
            return fragmentId;
        }
        
        /** {@inheritDoc} */
        @Override
        public HybridTimestamp operationTime() {
            return operationTime;
        }
        
        /** {@inheritDoc} */
        @Override
        public Object[] parameters() {
            return parameters;
        }
        
        /** {@inheritDoc} */
        @Override
        public byte[] parametersByteArray() {
            return parametersByteArray;
        }
        
        /** {@inheritDoc} */
        @Override
        public UUID queryId() {
            return queryId;
        }
        
        /** {@inheritDoc} */
        @Override
        public String root() {
            return root;
        }
        
        /** {@inheritDoc} */
        @Override
        public String timeZoneId() {
            return timeZoneId;
        }
        
        /** {@inheritDoc} */
        @Override
        public HybridTimestamp timestamp() {
            return timestamp;
        }
        
        /** {@inheritDoc} */
        @Override
        public TxAttributes txAttributes() {
            return txAttributes;
        }
        
        /** {@inheritDoc} */
        @Override
        public byte[] txAttributesByteArray() {
            return txAttributesByteArray;
        }
        
        /** {@inheritDoc} */
        @Override
        public QueryStartRequest build() {
            // operationTime, queryId, root and timeZoneId are checked again here, so leaving one
            // of their setters uncalled fails with NullPointerException. The three marshallable
            // fields are checked by the constructor instead. Arrays and objects are passed by
            // reference, and each call builds a new message from the current values.
            return new QueryStartRequestImpl(catalogVersion, fragmentDescription, fragmentDescriptionByteArray, fragmentId, Objects.requireNonNull(operationTime, "operationTime is not marked @Nullable"), parameters, parametersByteArray, Objects.requireNonNull(queryId, "queryId is not marked @Nullable"), Objects.requireNonNull(root, "root is not marked @Nullable"), Objects.requireNonNull(timeZoneId, "timeZoneId is not marked @Nullable"), timestamp, txAttributes, txAttributesByteArray);
        }
    }
    
    // Marshals the three user objects in turn. For each one it stores the resulting bytes for the
    // serializer and adds the result's descriptor ids to the caller's set, which is returned
    // itself rather than copied. The decoded objects stay in place, so equality is unchanged. If a
    // marshal call throws, the byte arrays of fields already handled keep their new values.
    @SuppressWarnings("PMD.UnnecessaryCast")
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        MarshalledObject fragmentDescriptionMarshalled = marshaller.marshal(fragmentDescription);
        usedDescriptors.addAll(fragmentDescriptionMarshalled.usedDescriptorIds());
        this.fragmentDescriptionByteArray = fragmentDescriptionMarshalled.bytes();
        
        MarshalledObject parametersMarshalled = marshaller.marshal(parameters);
        usedDescriptors.addAll(parametersMarshalled.usedDescriptorIds());
        this.parametersByteArray = parametersMarshalled.bytes();
        
        MarshalledObject txAttributesMarshalled = marshaller.marshal(txAttributes);
        usedDescriptors.addAll(txAttributesMarshalled.usedDescriptorIds());
        this.txAttributesByteArray = txAttributesMarshalled.bytes();
        return usedDescriptors;
    }
    
    // Reverses prepareMarshal using the descriptors supplied by the caller. Each byte array is
    // decoded, cast to its field type and then nulled, so bytes are not kept beside the object. A
    // cast throws ClassCastException if the bytes decode to another type.
    @SuppressWarnings("PMD.UnnecessaryCast")
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;
        
        this.fragmentDescription = (FragmentDescription) marshaller.unmarshal(fragmentDescriptionByteArray, descriptorsObj);
        this.fragmentDescriptionByteArray = null;
        
        this.parameters = (Object[]) marshaller.unmarshal(parametersByteArray, descriptorsObj);
        this.parametersByteArray = null;
        
        this.txAttributes = (TxAttributes) marshaller.unmarshal(txAttributesByteArray, descriptorsObj);
        this.txAttributesByteArray = null;
    }
}
