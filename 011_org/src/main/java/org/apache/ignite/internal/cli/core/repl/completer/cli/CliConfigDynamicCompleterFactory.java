/*
 * Completes the keys of the command line's own configuration, independent of what has been typed.
 */
package org.apache.ignite.internal.cli.core.repl.completer.cli;

import jakarta.inject.Singleton;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;

/** Completes the keys of the command line's configuration. */
@Singleton
public class CliConfigDynamicCompleterFactory implements DynamicCompleterFactory {
    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // Builds a new list on each call from the value of every CliConfigKeys constant, so get,
        // set and remove all see the full fixed key set; the words are unused.
        return new StringDynamicCompleter(Arrays.stream(CliConfigKeys.values()).map(CliConfigKeys::value).collect(Collectors.toList()));
    }
}
