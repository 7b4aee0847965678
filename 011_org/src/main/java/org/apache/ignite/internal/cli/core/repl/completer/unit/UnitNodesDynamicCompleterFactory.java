/*
 * Completes the node list of a unit deploy. It merges the node name registry's names with the
 * names of every NodesAlias constant.
 */
package org.apache.ignite.internal.cli.core.repl.completer.unit;

import jakarta.inject.Singleton;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import org.apache.ignite.internal.cli.commands.cluster.unit.NodesAlias;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

/** Completes the initial nodes of a deploy: the node names and the aliases ALL and MAJORITY. */
@Singleton
public class UnitNodesDynamicCompleterFactory implements DynamicCompleterFactory {
    private final NodeNameRegistry nodeNameRegistry;

    public UnitNodesDynamicCompleterFactory(NodeNameRegistry nodeNameRegistry) {
        this.nodeNameRegistry = nodeNameRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // The TreeSet sorts the candidates and removes duplicates. A node literally named like an
        // alias therefore appears once.
        Set<String> values = new TreeSet<>(nodeNameRegistry.names());
        // Each alias is offered by its enum constant name.
        Arrays.stream(NodesAlias.values()).forEach(alias -> values.add(alias.name()));

        return new StringDynamicCompleter(values);
    }
}
