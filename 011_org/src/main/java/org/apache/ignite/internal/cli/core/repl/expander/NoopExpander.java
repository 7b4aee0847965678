/*
 * Disables JLine history and variable expansion: both methods return their input unchanged, so
 * typed text reaches the reader exactly as entered.
 */
package org.apache.ignite.internal.cli.core.repl.expander;

import org.jline.reader.Expander;
import org.jline.reader.History;

/**
 * Noop implementation of {@link Expander}.
 */
public class NoopExpander implements Expander {

    @Override
    public String expandHistory(History history, String line) {
        return line;
    }

    @Override
    public String expandVar(String word) {
        return word;
    }
}
