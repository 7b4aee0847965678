package org.apache.ignite.internal.cli.core.decorator;

/**
 * Turns a call's output into terminal text.
 *
 * @param <T> Data type.
 * @param <O> Output type.
 */
@FunctionalInterface
public interface Decorator<T, O extends TerminalOutput> {
    O decorate(T data);
}
