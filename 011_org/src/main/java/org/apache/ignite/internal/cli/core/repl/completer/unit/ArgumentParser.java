package org.apache.ignite.internal.cli.core.repl.completer.unit;

import jakarta.inject.Singleton;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** Finds the unit id in the words of a unit command: its first positional parameter after the command words. */
@Singleton
public class ArgumentParser {
    private static final Set<String> COMMAND_WORDS = Set.of("cluster", "node", "unit", "deploy", "undeploy", "list", "inspect");

    private static final Set<String> FLAG_WORDS = Set.of("-h", "--help", "-v", "--verbose", "--plain");

    /** The first word that is neither a command word, an option, nor the value of an option; null if there is none. */
    public @Nullable String parseFirstPositionalParameter(String[] words) {
        for (int i = 0; i < words.length; i++) {
            if (words[i].startsWith("-")) {
                if (!words[i].contains("=") && !FLAG_WORDS.contains(words[i])) {
                    i++;
                }
            } else if (!COMMAND_WORDS.contains(words[i])) {
                return words[i];
            }
        }

        return null;
    }
}
