package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.List;

/**
 * Dynamic completer.
 */
@FunctionalInterface
public interface DynamicCompleter {
    /**
     * Dynamic completes the words.
     *
     * @param words words.
     * @return hints for completion.
     */
    List<String> complete(String[] words);

}
