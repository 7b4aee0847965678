package org.apache.ignite.internal.cli.core.exception;

/** An error of the command line whose message is shown to the user as is. */
public class IgniteCliException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public IgniteCliException(String message) {
        super(message);
    }

    public IgniteCliException(String message, Throwable cause) {
        super(message, cause);
    }
}
