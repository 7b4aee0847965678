/*
 * Completes cluster URLs from the node name registry's current URL collection.
 */
package org.apache.ignite.internal.cli.core.repl.completer.cluster;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

/** Completes the URLs of the known nodes. */
@Singleton
public class ClusterUrlDynamicCompleterFactory implements DynamicCompleterFactory {
    private final NodeNameRegistry nodeNameRegistry;

    public ClusterUrlDynamicCompleterFactory(NodeNameRegistry nodeNameRegistry) {
        this.nodeNameRegistry = nodeNameRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // Reads the registry's URLs at each completion request, so the candidates follow whatever
        // the registry holds when completion is asked for; the typed words are not used.
        return new StringDynamicCompleter(nodeNameRegistry.urls());
    }
}
