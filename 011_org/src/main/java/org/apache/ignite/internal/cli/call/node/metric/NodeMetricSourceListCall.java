/*
 * Fetches a node's metric sources through its REST metric API and returns the list as the call's
 * result, or a failure output that wraps the error with the node URL.
 */
package org.apache.ignite.internal.cli.call.node.metric;

import jakarta.inject.Singleton;
import java.util.List;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeMetricApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.MetricSource;

/** Lists the node's metric sources. */
@Singleton
public class NodeMetricSourceListCall implements Call<UrlCallInput, List<MetricSource>> {
    private final ApiClientFactory clientFactory;

    public NodeMetricSourceListCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<List<MetricSource>> execute(UrlCallInput input) {
        try {
            // The list is returned exactly as the API gives it, with no filtering, and a client
            // for the URL is obtained on every call.
            return DefaultCallOutput.success(new NodeMetricApi(clientFactory.getClient(input.getUrl())).listNodeMetricSources());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
