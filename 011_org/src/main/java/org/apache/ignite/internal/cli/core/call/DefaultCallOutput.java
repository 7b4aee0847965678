/*
 * Immutable call result made only through three factories: success with a body, failure with a
 * cause, or empty with neither. hasError and isEmpty are derived from which of the two fields is
 * null.
 */
package org.apache.ignite.internal.cli.core.call;

/** Plain {@link CallOutput}. */
public class DefaultCallOutput<T> implements CallOutput<T> {
    private final T body;

    private final Throwable cause;

    private DefaultCallOutput(T body, Throwable cause) {
        this.body = body;
        this.cause = cause;
    }

    /**
     * A null body makes this equal to empty(), and the pipeline then prints nothing.
     */
    public static <T> DefaultCallOutput<T> success(T body) {
        return new DefaultCallOutput<>(body, null);
    }

    public static <T> DefaultCallOutput<T> failure(Throwable cause) {
        return new DefaultCallOutput<>(null, cause);
    }

    public static <T> DefaultCallOutput<T> empty() {
        return new DefaultCallOutput<>(null, null);
    }

    @Override
    public T body() {
        return body;
    }

    @Override
    public boolean hasError() {
        return cause != null;
    }

    @Override
    public boolean isEmpty() {
        return body == null && cause == null;
    }

    @Override
    public Throwable errorCause() {
        return cause;
    }
}
