/*
 * Implements a network message that carries no data, so any two instances are interchangeable. It
 * is created only through its builder, whose build and buildDeserialized both return a new empty
 * instance, and it is identified by group 1000 and type 4, the pair the registry initializer uses
 * for its factory.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.S;

public class NotCoordinatorMessageImpl implements NotCoordinatorMessage, Cloneable {
    /**
     * Constructor.
     */
    private NotCoordinatorMessageImpl() {
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return NotCoordinatorMessageSerializer.INSTANCE;
    }

    public static final short GROUP_TYPE = 1000;

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(NotCoordinatorMessageImpl.class, this);
    }

    /**
     * Matches the 4 in the interface's Transferable annotation and in the registry initializer.
     */
    public static final short TYPE = 4;

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * Previously calculated size of the message.
     */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Returns a previously calculated size of the message.
     */
    @Override
    public int getMessageSize() {
        return messageSize;
    }

    /**
     * Sets a previously calculated size.
     *
     * @param messageSize The size of the message.
     */
    @Override
    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        // With no fields to compare, every instance of this exact class equals every other; the
        // cached message size is ignored.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the class hash so that all instances, being equal to one another, share one hash
        // code.
        return NotCoordinatorMessageImpl.class.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public NotCoordinatorMessageImpl clone() {
        try {
            return (NotCoordinatorMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static NotCoordinatorMessageBuilder builder() {
        return new NotCoordinatorMessageImpl.Builder();
    }

    /** Builder for {@link NotCoordinatorMessageImpl}. */
    private static class Builder implements NotCoordinatorMessageBuilder {
        /** {@inheritDoc} */
        @Override
        public NotCoordinatorMessage build() {
            return new NotCoordinatorMessageImpl();
        }

        /** {@inheritDoc} */
        @Override
        public NotCoordinatorMessage buildDeserialized() {
            // Identical to build, since there are no fields to set or check.
            return new NotCoordinatorMessageImpl();
        }
    }
}
