/*
 * Chooses the completer for cluster configuration paths: a HoconDynamicCompleter over the
 * configuration the registry currently holds, or DummyCompleter when it holds none.
 */
package org.apache.ignite.internal.cli.core.repl.completer.hocon;

import com.typesafe.config.Config;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.DummyCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.registry.ClusterConfigRegistry;

/** Completes the paths of the cluster configuration. */
@Singleton
public class ClusterConfigDynamicCompleterFactory implements DynamicCompleterFactory {
    private final ClusterConfigRegistry clusterConfigRegistry;

    public ClusterConfigDynamicCompleterFactory(ClusterConfigRegistry clusterConfigRegistry) {
        this.clusterConfigRegistry = clusterConfigRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // May be null; ClusterConfigRegistryImpl yields null when the show call returned an error.
        Config config = clusterConfigRegistry.config();

        // A new HOCON completer is built per request, so each completion walks the configuration
        // current at that moment.
        return config == null ? new DummyCompleter() : new HoconDynamicCompleter(config);
    }
}
