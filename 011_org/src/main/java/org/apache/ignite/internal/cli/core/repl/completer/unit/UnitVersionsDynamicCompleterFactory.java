/*
 * Completes unit versions for the unit id named earlier on the line, which ArgumentParser picks
 * out of the words.
 */
package org.apache.ignite.internal.cli.core.repl.completer.unit;

import jakarta.inject.Singleton;
import java.util.Set;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;

/** Completes the versions of the unit named in the command. */
@Singleton
public class UnitVersionsDynamicCompleterFactory implements DynamicCompleterFactory {
    private final UnitsRegistry unitsRegistry;

    private final ArgumentParser argumentParser;

    public UnitVersionsDynamicCompleterFactory(UnitsRegistry unitsRegistry, ArgumentParser argumentParser) {
        this.unitsRegistry = unitsRegistry;
        this.argumentParser = argumentParser;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // Example: "cluster unit undeploy my-unit --version" skips the command words and yields
        // "my-unit". Option words without "=" that are not known flags also skip the word after
        // them.
        String unitId = argumentParser.parseFirstPositionalParameter(words);

        // When no unit id is typed yet, there is nothing to look up and an empty candidate set is
        // returned.
        return new StringDynamicCompleter(unitId == null ? Set.of() : unitsRegistry.versions(unitId));
    }
}
