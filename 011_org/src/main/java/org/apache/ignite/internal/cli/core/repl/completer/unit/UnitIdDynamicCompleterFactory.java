/*
 * Completes unit ids with the ids the units registry holds at the time of the request.
 */
package org.apache.ignite.internal.cli.core.repl.completer.unit;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;

/** Completes the ids of the deployed units. */
@Singleton
public class UnitIdDynamicCompleterFactory implements DynamicCompleterFactory {
    private final UnitsRegistry unitsRegistry;

    public UnitIdDynamicCompleterFactory(UnitsRegistry unitsRegistry) {
        this.unitsRegistry = unitsRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // The words are ignored, so every known id is offered for undeploy, list and inspect
        // alike.
        return new StringDynamicCompleter(unitsRegistry.ids());
    }
}
