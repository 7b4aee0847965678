/*
 * Lists the metric sources of each node as a table with one row per node and source. The list call
 * fetches the sources from the cluster URL. The decorator flattens them into rows and renders
 * plain or formatted output depending on --plain.
 */
package org.apache.ignite.internal.cli.commands.cluster.metric;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.call.cluster.metric.ClusterMetricSourceListCall;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.apache.ignite.internal.cli.sql.table.Table;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Lists the metric sources of each node. */
@Command(name = "list", description = "Lists cluster metric sources")
public class ClusterMetricSourceListCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    @Inject
    ClusterMetricSourceListCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(clusterUrl.getClusterUrl()))
                .decorator(sources -> {
                    // Cells form one flat list filled row by row, three cells per row, in the
                    // order of the three column headers.
                    List<Object> cells = new ArrayList<>();
                    // A null or false enabled flag both print as disabled; e.g. node n1 with
                    // sources jvm (true) and os (null) adds the rows n1/jvm/enabled and
                    // n1/os/disabled.
                    sources.forEach(node -> node.getSources().forEach(source -> cells.addAll(List.of(node.getNode(), source.getName(),
                            Boolean.TRUE.equals(source.getEnabled()) ? "enabled" : "disabled"))));
                    // A decorator is built for each result, so the value of --plain set by picocli
                    // is the one used.
                    return new TableDecorator(plain).decorate(new Table<>(List.of("Node", "Source name", "Enabled"), cells));
                })
                .exceptionHandler(createHandler("Cannot list metrics")));
    }
}
