// Stand-in for the host platform's description of a critical failure.
package org.apache.ignite.internal.failure;

public class FailureContext {
    private final Throwable error;

    private final String message;

    public FailureContext(Throwable error, String message) {
        this.error = error;
        this.message = message;
    }

    public Throwable error() {
        return error;
    }

    public String message() {
        return message;
    }

    public FailureContext(FailureType type, Throwable error) {
        this(error, type.name());
    }
}
