/*
 * Node-level metric endpoints backed by the MetricManager: enable or disable a source by name,
 * list all sources with their enabled flag, and list the metric names of the enabled sets. The
 * static helpers sources and change are shared with ClusterMetricController, so a change to them
 * affects both endpoints.
 */
package org.apache.ignite.internal.rest.metrics;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.metric.Metric;
import org.apache.ignite.internal.rest.api.metric.MetricSet;
import org.apache.ignite.internal.rest.api.metric.MetricSource;
import org.apache.ignite.internal.rest.api.metric.NodeMetricApi;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;

/** Node metric controller: the metric sources of the node's metric manager. */
@Controller("/management/v1/metric/node")
public class NodeMetricController implements NodeMetricApi {
    private final MetricManager metricManager;

    public NodeMetricController(MetricManager metricManager) {
        this.metricManager = metricManager;
    }

    @Override
    public HttpResponse<?> enable(String srcName) {
        return change(metricManager, metricManager::enable, srcName);
    }

    @Override
    public HttpResponse<?> disable(String srcName) {
        return change(metricManager, metricManager::disable, srcName);
    }

    @Override
    public Collection<MetricSource> listMetricSources() {
        return sources(metricManager);
    }

    @Override
    public Collection<MetricSet> listMetricSets() {
        // Only enabled metric sets are listed. Each set's metric names are sorted and emitted as
        // Metric objects with null as the second argument, e.g. names b and a come out as a, b.
        return metricManager.enabledMetricSets().values().stream()
                .map(set -> new MetricSet(set.name(), set.metrics().keySet().stream().sorted().map(name -> new Metric(name, null))
                        .collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    /** The sources of the manager by name. */
    static Collection<MetricSource> sources(MetricManager metricManager) {
        // Sorting with String.compareTo gives a fixed response order, e.g. sources jvm and client
        // come out as client, jvm. The comparison is case-sensitive, so names starting with
        // uppercase letters sort before lowercase ones.
        return metricManager.metricSources().stream().map(source -> new MetricSource(source.name(), source.enabled()))
                .sorted((a, b) -> a.name().compareTo(b.name())).collect(Collectors.toList());
    }

    /** Enables or disables the source; an unknown source answers 404. */
    static HttpResponse<?> change(MetricManager metricManager, Consumer<String> change, String srcName) {
        // Only an IllegalStateException from the enable or disable call is mapped to a 404 problem
        // carrying its message; any other exception propagates to the registered exception
        // handlers.
        try {
            change.accept(srcName);

            return HttpResponse.ok();
        } catch (IllegalStateException e) {
            return HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.NOT_FOUND).detail(e.getMessage()));
        }
    }
}
