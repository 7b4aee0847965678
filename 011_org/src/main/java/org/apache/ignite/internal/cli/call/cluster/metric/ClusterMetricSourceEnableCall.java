/*
 * Turns a named metric source on or off through the cluster metric REST API at the input's
 * endpoint URL. The input's enable flag picks which of the two API methods runs, and the same flag
 * picks the word in the success message. An ApiException or IllegalArgumentException from building
 * the client or from the request becomes a failure output that carries the endpoint URL, so
 * nothing is thrown to the caller.
 */
package org.apache.ignite.internal.cli.call.cluster.metric;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.rest.client.api.ClusterMetricApi;

/** Enables or disables a metric source on all nodes. */
@Singleton
public class ClusterMetricSourceEnableCall implements Call<MetricSourceEnableCallInput, String> {
    private final ApiClientFactory clientFactory;

    public ClusterMetricSourceEnableCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(MetricSourceEnableCallInput input) {
        try {
            ClusterMetricApi api = new ClusterMetricApi(clientFactory.getClient(input.getEndpointUrl()));
            // true sends the enable request and false the disable request; for example, enable set
            // to false produces the message "Metric source was disabled successfully".
            if (input.getEnable()) {
                api.enableClusterMetric(input.getSrcName());
            } else {
                api.disableClusterMetric(input.getSrcName());
            }
            return DefaultCallOutput.success("Metric source was " + (input.getEnable() ? "enabled" : "disabled") + " successfully");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getEndpointUrl()));
        }
    }
}
