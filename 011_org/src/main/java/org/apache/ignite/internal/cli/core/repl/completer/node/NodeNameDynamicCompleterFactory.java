/*
 * Completes node names with the node name registry's current set of names.
 */
package org.apache.ignite.internal.cli.core.repl.completer.node;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

/** Completes the names of the known nodes. */
@Singleton
public class NodeNameDynamicCompleterFactory implements DynamicCompleterFactory {
    private final NodeNameRegistry nodeNameRegistry;

    public NodeNameDynamicCompleterFactory(NodeNameRegistry nodeNameRegistry) {
        this.nodeNameRegistry = nodeNameRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // The names are read on every request, so nodes the registry learns of later appear
        // without re-registering; the words are ignored.
        return new StringDynamicCompleter(nodeNameRegistry.names());
    }
}
