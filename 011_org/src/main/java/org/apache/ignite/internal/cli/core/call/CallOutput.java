package org.apache.ignite.internal.cli.core.call;

/**
 * Output of a {@link Call}: a body, or the error that stopped it.
 *
 * @param <T> Body type.
 */
public interface CallOutput<T> {
    T body();

    boolean hasError();

    boolean isEmpty();

    Throwable errorCause();
}
