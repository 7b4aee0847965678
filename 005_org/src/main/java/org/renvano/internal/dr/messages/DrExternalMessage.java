package org.renvano.internal.dr.messages;

/**
 * Base class for messages exchanged between the local and remote hub.
 */
public abstract class DrExternalMessage {

    /**
     * Stays zero until a caller sets it with size(int); nothing in this class computes it.
     */
    private int size;

    /**
     * Return the size of serialized message in bytes.
     */
    public int size() {
        return size;
    }

    /**
     * Sets the size of serialized message.
     */
    public <T extends DrExternalMessage> T size(int size) {
        this.size = size;

        // Unchecked cast: the caller picks T, and naming a type this object is not throws
        // ClassCastException at the call site.
        return (T) this;
    }
}
