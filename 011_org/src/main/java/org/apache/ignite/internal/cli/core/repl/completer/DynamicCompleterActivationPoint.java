/*
 * Binds each dynamic completer factory to the places in a command line where it completes, then
 * hands the same registry to the injected further activation point. CompleterConf decides a match
 * from the words already typed. forCommand matches when the command words are a prefix and the
 * word before the cursor is not an option. forOptions matches when the previous word is one of the
 * options, in any command. forCommandOptions needs both. The injected factories are reused across
 * several registrations.
 */
package org.apache.ignite.internal.cli.core.repl.completer;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.cluster.ClusterUrlDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.hocon.ClusterConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.hocon.NodeConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.jdbc.JdbcUrlDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.metric.MetricSourceDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.node.NodeNameDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitIdDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitNodesDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitVersionsDynamicCompleterFactory;
import org.renvano.internal.cli.core.repl.completer.RenvanoDynamicCompleterActivationPoint;

/** Registers the dynamic completers of the REPL's commands and options. */
@Singleton
public class DynamicCompleterActivationPoint {
    /**
     * Receives the registry after the built-in completers, so its completers sit alongside these
     * in the same registry.
     */
    @Inject
    RenvanoDynamicCompleterActivationPoint renvanoDynamicCompleterActivationPoint;

    @Inject
    private NodeNameDynamicCompleterFactory nodeNameDynamicCompleterFactory;

    @Inject
    private ClusterConfigDynamicCompleterFactory clusterConfigDynamicCompleterFactory;

    @Inject
    private NodeConfigDynamicCompleterFactory nodeConfigDynamicCompleterFactory;

    @Inject
    private ClusterUrlDynamicCompleterFactory clusterUrlDynamicCompleterFactory;

    @Inject
    private JdbcUrlDynamicCompleterFactory jdbcUrlDynamicCompleterFactory;

    @Inject
    private UnitIdDynamicCompleterFactory unitIdDynamicCompleterFactory;

    @Inject
    private UnitVersionsDynamicCompleterFactory unitVersionsDynamicCompleterFactory;

    @Inject
    private UnitNodesDynamicCompleterFactory unitNodesDynamicCompleterFactory;

    @Inject
    private CliConfigDynamicCompleterFactory cliConfigDynamicCompleterFactory;

    @Inject
    private MetricSourceDynamicCompleterFactory metricSourceDynamicCompleterFactory;

    /** Registers the completers in the registry. */
    public void activateDynamicCompleter(DynamicCompleterRegistry registry) {
        // Show and update share one factory. With "cluster config show " typed, the typed words
        // equal the command words and the HOCON paths of the cluster configuration are offered.
        registry.register(CompleterConf.forCommand("cluster", "config", "show"), clusterConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cluster", "config", "update"), clusterConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("node", "config", "show"), nodeConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("node", "config", "update"), nodeConfigDynamicCompleterFactory);
        // Matches when the previous word is --node or -n, whatever command precedes it. Example:
        // "node config show --node " offers node names instead of configuration paths, because
        // that command's own positional match fails once the previous word starts with "-".
        registry.register(CompleterConf.forOptions("--node", "-n"), nodeNameDynamicCompleterFactory);
        registry.register(CompleterConf.forOptions("--url"), clusterUrlDynamicCompleterFactory);
        // "connect " completes a positional URL with the same factory that serves the --url
        // option.
        registry.register(CompleterConf.forCommand("connect"), clusterUrlDynamicCompleterFactory);
        registry.register(CompleterConf.forOptions("--jdbc-url"), jdbcUrlDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cluster", "unit", "undeploy"), unitIdDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cluster", "unit", "list"), unitIdDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("node", "unit", "inspect"), unitIdDynamicCompleterFactory);
        // --version in any command gets unit versions. The factory picks the unit id out of the
        // words itself, so it needs a unit id typed before the cursor.
        registry.register(CompleterConf.forOptions("--version"), unitVersionsDynamicCompleterFactory);
        // Limited to cluster unit deploy: --nodes elsewhere gets no node completion from this
        // entry.
        registry.register(CompleterConf.forCommandOptions(new String[] {"cluster", "unit", "deploy"}, "--nodes"),
                unitNodesDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cli", "config", "get"), cliConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cli", "config", "set"), cliConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("cli", "config", "remove"), cliConfigDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("node", "metric", "source", "enable"), metricSourceDynamicCompleterFactory);
        registry.register(CompleterConf.forCommand("node", "metric", "source", "disable"), metricSourceDynamicCompleterFactory);
        // Runs last, after every built-in registration above.
        renvanoDynamicCompleterActivationPoint.activateDynamicCompleter(registry);
    }
}
