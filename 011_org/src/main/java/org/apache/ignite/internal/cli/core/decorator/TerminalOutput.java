package org.apache.ignite.internal.cli.core.decorator;

/** Text made to be printed to the terminal. */
@FunctionalInterface
public interface TerminalOutput {
    String toTerminalString();
}
