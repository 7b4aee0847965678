/*
 * Switches one metric source of a node on or off through the REST metric API, choosing the request
 * from the input's flag. It returns a success message naming the action, or a failure that wraps
 * the error with the endpoint URL.
 */
package org.apache.ignite.internal.cli.call.node.metric;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeMetricApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Enables or disables a metric source of the node. */
@Singleton
public class NodeMetricSourceEnableCall implements Call<MetricSourceEnableCallInput, String> {
    private final ApiClientFactory clientFactory;

    public NodeMetricSourceEnableCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(MetricSourceEnableCallInput input) {
        // The API object is built before the try, so the catch below covers the enable or disable
        // request that follows.
        NodeMetricApi api = new NodeMetricApi(clientFactory.getClient(input.getEndpointUrl()));
        try {
            if (input.getEnable()) {
                api.enableNodeMetric(input.getSrcName());
            } else {
                api.disableNodeMetric(input.getSrcName());
            }
            // With the flag false the message reads "Metric source was disabled successfully"; the
            // source name does not appear in it.
            return DefaultCallOutput.success("Metric source was " + (input.getEnable() ? "enabled" : "disabled") + " successfully");
        } catch (ApiException | IllegalArgumentException e) {
            // Errors are wrapped with the endpoint URL, so the failure output tells which node
            // refused the change.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getEndpointUrl()));
        }
    }
}
