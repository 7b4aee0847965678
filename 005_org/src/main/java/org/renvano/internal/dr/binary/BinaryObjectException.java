/*
 * Signals failures while reading binary data, such as out-of-bounds primitive reads.
 */
package org.renvano.internal.dr.binary;

import org.renvano.internal.dr.common.MarshallerException;

/**
 * Binary object specific exception.
 */
public class BinaryObjectException extends MarshallerException {
    private static final long serialVersionUID = -6516167348611927232L;

    /**
     * @param msg Message.
     */
    public BinaryObjectException(String msg) {
        // Passes a null cause, so only the message is kept.
        super(msg, null);
    }

}
