/*
 * Empty request asking a node for its state, message type 0 in group 1400. It has no fields, so
 * all instances are equal, they share one constant hash, and they serialize through
 * RollingUpgradeNodeStateRequestSerializer. The builder's build and buildDeserialized both return
 * a new, identical instance.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Node state request implementation.
 */
public class RollingUpgradeNodeStateRequestImpl implements RollingUpgradeNodeStateRequest, Cloneable {
    /** Message group type. */
    public static final short GROUP_TYPE = 1400;

    /** Message type. */
    public static final short TYPE = 0;

    /** Message size. */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Constructor.
     */
    private RollingUpgradeNodeStateRequestImpl() {
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // The serializer is a shared static instance, since it keeps no per-message data.
        return RollingUpgradeNodeStateRequestSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        // Group 1400 together with TYPE identifies this message on the wire; the response uses the
        // same group with type 1.
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(RollingUpgradeNodeStateRequestImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getMessageSize() {
        // messageSize is transient and left out of toString, equals and hashCode, so it never
        // affects message identity.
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
        
        // With no fields to compare, any two objects of exactly this class are equal; getClass
        // rather than instanceof keeps subclasses unequal.
        if (obj != null && this.getClass() == obj.getClass()) {
            return true;
        }
        
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // A class-wide constant hash keeps hashCode consistent with equals, which treats all
        // instances as equal.
        return RollingUpgradeNodeStateRequestImpl.class.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public RollingUpgradeNodeStateRequestImpl clone() {
        try {
            return (RollingUpgradeNodeStateRequestImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so it is reported as an
            // assertion error.
            throw new AssertionError(e);
        }
    }
    
    /** Creates a new builder. */
    public static RollingUpgradeNodeStateRequestBuilder builder() {
        return new Builder();
    }
    
    /**
     * Node state request builder.
     */
    private static class Builder implements RollingUpgradeNodeStateRequestBuilder {
        /** {@inheritDoc} */
        @Override
        public RollingUpgradeNodeStateRequest build() {
            // There are no fields to set or check, so build always succeeds.
            var msg = new RollingUpgradeNodeStateRequestImpl();
            
            return msg;
        }
        
        /** {@inheritDoc} */
        @Override
        public RollingUpgradeNodeStateRequest buildDeserialized() {
            // The deserialized form is the same as a built one, because there are no fields to
            // read.
            var msg = new RollingUpgradeNodeStateRequestImpl();
            
            return msg;
        }
    }
}
