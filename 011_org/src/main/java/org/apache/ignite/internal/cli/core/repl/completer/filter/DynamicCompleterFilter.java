package org.apache.ignite.internal.cli.core.repl.completer.filter;

import jakarta.inject.Singleton;
import java.util.Arrays;
import java.util.Set;
import org.apache.ignite.internal.cli.core.repl.Session;

/**
 * Leaves out of the candidates the help and verbose options unless an option is being typed, and the URL and node options while
 * the REPL is connected (the connected node is used).
 */
@Singleton
public class DynamicCompleterFilter implements CompleterFilter {
    private static final Set<String> HELP_OPTIONS = Set.of("-h", "--help", "-v", "--verbose");

    private static final Set<String> CONNECTION_OPTIONS = Set.of("--url", "--node", "-n");

    private final Session session;

    public DynamicCompleterFilter(Session session) {
        this.session = session;
    }

    @Override
    public String[] filter(String[] words, String[] candidates) {
        boolean typingOption = words.length > 0 && words[words.length - 1].startsWith("-");

        return Arrays.stream(candidates)
                .filter(candidate -> typingOption || !HELP_OPTIONS.contains(candidate))
                .filter(candidate -> !session.isConnected() || !CONNECTION_OPTIONS.contains(candidate))
                .toArray(String[]::new);
    }
}
