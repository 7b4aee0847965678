package org.apache.ignite.internal.cli.core.exception;

/**
 * Prints an error of one class and gives the exit code.
 *
 * @param <T> Exception class.
 */
public interface ExceptionHandler<T extends Throwable> {
    int handle(ExceptionWriter err, T e);

    Class<T> applicableException();
}
