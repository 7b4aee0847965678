package org.renvano.internal.license;

/**
 * A license is refused: it cannot be read, verified or does not allow what is asked.
 */
public class LicenseViolationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LicenseViolationException(String message) {
        super(message);
    }

    public LicenseViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
