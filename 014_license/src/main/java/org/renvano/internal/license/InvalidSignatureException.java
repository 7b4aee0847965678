/*
 * Unchecked exception for a signature that fails verification, carrying either a message or its
 * cause.
 */
package org.renvano.internal.license;

/**
 * A signature cannot be verified.
 */
public class InvalidSignatureException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidSignatureException(String message) {
        super(message);
    }

    public InvalidSignatureException(Throwable cause) {
        super(cause);
    }
}
