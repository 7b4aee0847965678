/*
 * Offers no completions: complete ignores the given words and always returns an empty hint list.
 */
package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.List;

/**
 * Dummy implementation of {@link DynamicCompleter}.
 */
public class DummyCompleter implements DynamicCompleter {
    @Override
    public List<String> complete(String[] commands) {
        // List.of() is immutable, so callers must not add hints to this result.
        return List.of();
    }
}
