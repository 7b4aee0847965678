/*
 * Fetches the metric sources, grouped by node, from the node at the input's URL and returns the
 * list as the success body without changing it. API and argument errors become a failure output
 * that names the URL instead of being thrown.
 */
package org.apache.ignite.internal.cli.call.cluster.metric;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import java.util.List;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.rest.client.api.ClusterMetricApi;
import org.apache.ignite.rest.client.model.NodeMetricSources;

/** Lists the metric sources of each node. */
@Singleton
public class ClusterMetricSourceListCall implements Call<UrlCallInput, List<NodeMetricSources>> {
    private final ApiClientFactory clientFactory;

    public ClusterMetricSourceListCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<List<NodeMetricSources>> execute(UrlCallInput input) {
        try {
            // A new ClusterMetricApi is built on each call on the client for this URL, so the
            // singleton keeps no state between calls.
            return DefaultCallOutput.success(new ClusterMetricApi(clientFactory.getClient(input.getUrl())).listClusterMetricSources());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
