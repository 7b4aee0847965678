/*
 * Builds a node-configuration completer on each completion request, reading the registry's current
 * config at that moment instead of caching it at construction. When a config is present a HOCON
 * completer over it is returned, otherwise a DummyCompleter.
 */
package org.apache.ignite.internal.cli.core.repl.completer.hocon;

import com.typesafe.config.Config;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.repl.completer.DummyCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.registry.NodeConfigRegistry;

/**
 * Factory for dynamic node configuration completer.
 */
@Singleton
public class NodeConfigDynamicCompleterFactory implements DynamicCompleterFactory {
    /**
     * The registry itself is kept, not its config, so configs loaded after construction are seen.
     */
    private final NodeConfigRegistry nodeConfigRegistry;

    /**
     * Constructor.
     *
     * @param nodeConfigRegistry node configuration registry
     */
    public NodeConfigDynamicCompleterFactory(NodeConfigRegistry nodeConfigRegistry) {
        this.nodeConfigRegistry = nodeConfigRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        Config config = nodeConfigRegistry.config();
        // A null config means the registry holds none yet; the DummyCompleter keeps the result
        // non-null.
        if (config != null) {
            return new HoconDynamicCompleter(config);
        }

        return new DummyCompleter();
    }
}
