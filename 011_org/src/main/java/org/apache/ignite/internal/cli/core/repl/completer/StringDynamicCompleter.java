/*
 * Completer that ignores the typed words and returns a fresh list copied from the values it was
 * built with, so callers may change the result freely.
 */
package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Completes with the given values. */
public class StringDynamicCompleter implements DynamicCompleter {
    private final Collection<String> values;

    public StringDynamicCompleter(Collection<String> values) {
        this.values = values;
    }

    @Override
    public List<String> complete(String[] words) {
        return new ArrayList<>(values);
    }
}
