/*
 * Wraps any value as terminal output of its string form.
 */
package org.apache.ignite.internal.cli.decorators;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;

/** Prints the data as its string. */
public class DefaultDecorator<T> implements Decorator<T, TerminalOutput> {
    @Override
    public TerminalOutput decorate(T data) {
        // The string is made when the output is read, and a null value prints as null.
        return () -> String.valueOf(data);
    }
}
