package org.renvano.internal.dr.nio;

/**
 * Exception indicating that plain cluster sync handshake failed.
 */
public class HandshakeFailedException extends Exception {
    private static final long serialVersionUID = -3302308496870601090L;

    /**
     * Constructor.
     *
     * @param msg Message.
     */
    public HandshakeFailedException(String msg) {
        // The message is passed on unchanged as the exception detail.
        super(msg);
    }
}
