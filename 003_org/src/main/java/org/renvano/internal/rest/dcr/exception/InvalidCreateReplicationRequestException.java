package org.renvano.internal.rest.dcr.exception;

/** A replication request with missing or wrong fields. */
public class InvalidCreateReplicationRequestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidCreateReplicationRequestException(String message) {
        super(message);
    }
}
