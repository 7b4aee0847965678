/*
 * Asks the node at the input's URL for the cluster state through the cluster management REST API
 * and wraps the returned ClusterState as a success. ClusterStatusCall runs it as its first step.
 */
package org.apache.ignite.internal.cli.call.cluster.status;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.ClusterManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ClusterState;

/** Gives the state of the cluster. */
@Singleton
public class ClusterStateCall implements Call<UrlCallInput, ClusterState> {
    private final ApiClientFactory clientFactory;

    public ClusterStateCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<ClusterState> execute(UrlCallInput input) {
        try {
            // Client lookup and request share one try, so a bad URL and a failed request both end
            // as a failure output with the URL attached.
            return DefaultCallOutput.success(new ClusterManagementApi(clientFactory.getClient(input.getUrl())).clusterState());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
