/*
 * Immutable reply carrying a node's product version as a string, message type 1 in the same group
 * 1400 as the request. Equality and hashing use only currentVersion. The builder rejects a null
 * version both in its setter and in build, while buildDeserialized accepts whatever was read. So a
 * message built from the wire can have a null version, but one built locally cannot.
 */
package org.renvano.internal.upgrade.messaging;

import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Node state response implementation.
 */
public class RollingUpgradeNodeStateResponseImpl implements RollingUpgradeNodeStateResponse, Cloneable {
    /** Message group type. */
    public static final short GROUP_TYPE = 1400;

    /** Message type. */
    public static final short TYPE = 1;

    /** Node's current product version. */
    @IgniteToStringInclude
    private final String currentVersion;

    /** Message size. */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Constructor.
     *
     * @param currentVersion Node's current product version.
     */
    private RollingUpgradeNodeStateResponseImpl(
        String currentVersion
    ) {
        this.currentVersion = currentVersion;
    }

    /** {@inheritDoc} */
    @Override
    public String currentVersion() {
        // This can return null only for messages from buildDeserialized or copies of them.
        return currentVersion;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return RollingUpgradeNodeStateResponseSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(RollingUpgradeNodeStateResponseImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getMessageSize() {
        // messageSize is kept out of equals and hashCode, so two responses differing only in size
        // compare equal.
        return messageSize;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj != null && this.getClass() == obj.getClass()) {
            RollingUpgradeNodeStateResponseImpl that = (RollingUpgradeNodeStateResponseImpl) obj;

            // Objects.equals treats two null versions as equal, such as two messages deserialized
            // without a version.
            return Objects.equals(this.currentVersion, that.currentVersion);
        }
        
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Objects.hash wraps the single field in an array, so a null version hashes to 31 * 1 + 0
        // = 31; the initial 0 is always overwritten.
        result = Objects.hash(currentVersion);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public RollingUpgradeNodeStateResponseImpl clone() {
        try {
            // The shallow copy shares the same immutable version String.
            return (RollingUpgradeNodeStateResponseImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
    
    /** Creates a new builder. */
    public static RollingUpgradeNodeStateResponseBuilder builder() {
        return new Builder();
    }
    
    /**
     * Node state response builder.
     */
    private static class Builder implements RollingUpgradeNodeStateResponseBuilder {
        /** Node's current product version. */
        private String currentVersion;

        /** {@inheritDoc} */
        @Override
        public RollingUpgradeNodeStateResponseBuilder currentVersion(String currentVersion) {
            // Fails with NullPointerException when the value is set, instead of later in build.
            Objects.requireNonNull(currentVersion, "currentVersion is not marked @Nullable");
            
            this.currentVersion = currentVersion;
            
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public String currentVersion() {
            return currentVersion;
        }
        
        /** {@inheritDoc} */
        @Override
        public RollingUpgradeNodeStateResponse build() {
            // The check runs again because the setter may never have been called, which would
            // leave the field null.
            var msg = new RollingUpgradeNodeStateResponseImpl(
                Objects.requireNonNull(currentVersion, "currentVersion is not marked @Nullable")
            );
            
            return msg;
        }
        
        /** {@inheritDoc} */
        @Override
        public RollingUpgradeNodeStateResponse buildDeserialized() {
            // There is no null check here, because the deserializer skips the setter when the wire
            // value is null, so null must be accepted.
            var msg = new RollingUpgradeNodeStateResponseImpl(
                currentVersion
            );
            
            return msg;
        }
    }
}
