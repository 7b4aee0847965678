/*
 * Immutable pair of value and error behind Flowable; both null means an empty result, and the
 * factories never set both.
 */
package org.apache.ignite.internal.cli.core.flow;

/** Plain {@link Flowable}. */
class DefaultFlowable<T> implements Flowable<T> {
    private final T value;

    private final Throwable cause;

    DefaultFlowable(T value, Throwable cause) {
        this.value = value;
        this.cause = cause;
    }

    @Override
    public T value() {
        return value;
    }

    @Override
    public Throwable errorCause() {
        return cause;
    }
}
