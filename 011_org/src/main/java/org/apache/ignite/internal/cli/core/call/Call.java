package org.apache.ignite.internal.cli.core.call;

/**
 * One action of the command line: takes an input and gives an output.
 *
 * @param <IT> Input type.
 * @param <OT> Output type.
 */
@FunctionalInterface
public interface Call<IT extends CallInput, OT> {
    CallOutput<OT> execute(IT input);
}
