package org.apache.ignite.internal.cli.core.flow;

/** Value passed between the steps of a flow: a value, an error, or nothing. */
public interface Flowable<T> {
    T value();

    Throwable errorCause();

    default boolean hasResult() {
        return value() != null;
    }

    default boolean hasError() {
        return errorCause() != null;
    }

    static <T> Flowable<T> success(T value) {
        return new DefaultFlowable<>(value, null);
    }

    static <T> Flowable<T> failure(Throwable cause) {
        return new DefaultFlowable<>(null, cause);
    }

    static <T> Flowable<T> empty() {
        return new DefaultFlowable<>(null, null);
    }
}
