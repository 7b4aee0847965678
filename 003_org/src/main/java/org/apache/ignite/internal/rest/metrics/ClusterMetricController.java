/*
 * Serves the cluster-level metric endpoints by reusing NodeMetricController's static helpers, so
 * enabling, disabling and listing behave as they do on the node endpoint. The cluster view is
 * built from the local member only. It gives one entry keyed by this node's name.
 */
package org.apache.ignite.internal.rest.metrics;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;
import java.util.Collection;
import java.util.List;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.rest.api.metric.ClusterMetricApi;
import org.apache.ignite.internal.rest.api.metric.NodeMetricSources;

/** Cluster metric controller: the metric sources of the nodes (here the one node). */
@Controller("/management/v1/metric/cluster")
public class ClusterMetricController implements ClusterMetricApi {
    private final MetricManager metricManager;

    private final TopologyService topologyService;

    public ClusterMetricController(MetricManager metricManager, TopologyService topologyService) {
        this.metricManager = metricManager;
        this.topologyService = topologyService;
    }

    @Override
    public HttpResponse<?> enable(String srcName) {
        // An unknown source name comes back as a 404 problem from the shared helper rather than as
        // a thrown exception.
        return NodeMetricController.change(metricManager, metricManager::enable, srcName);
    }

    @Override
    public HttpResponse<?> disable(String srcName) {
        return NodeMetricController.change(metricManager, metricManager::disable, srcName);
    }

    @Override
    public Collection<NodeMetricSources> listMetricSources() {
        // Always a one-element list: the local member's name paired with the sorted sources of the
        // metric manager.
        return List.of(new NodeMetricSources(topologyService.localMember().name(), NodeMetricController.sources(metricManager)));
    }
}
