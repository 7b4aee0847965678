package org.renvano.internal.sql.copy.vaildation;

/**
 * A COPY property or location refused by its validation; the statement fails with its message.
 */
public class PropertyValidationException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public PropertyValidationException(String message) {
        super(message);
    }
}
