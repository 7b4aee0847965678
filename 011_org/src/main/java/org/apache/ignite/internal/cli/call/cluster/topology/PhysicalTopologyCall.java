/*
 * Gets the physical topology, a list of cluster nodes, from the topology REST API at the input's
 * URL. ClusterStatusCall counts this list to get its node count.
 */
package org.apache.ignite.internal.cli.call.cluster.topology;

import jakarta.inject.Singleton;
import java.util.List;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.TopologyApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ClusterNode;

/** Gives the physical topology of the cluster. */
@Singleton
public class PhysicalTopologyCall implements Call<UrlCallInput, List<ClusterNode>> {
    private final ApiClientFactory clientFactory;

    public PhysicalTopologyCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<List<ClusterNode>> execute(UrlCallInput input) {
        try {
            // An ApiException or IllegalArgumentException from here becomes a failure output
            // tagged with the URL, so callers check hasError rather than catching exceptions.
            return DefaultCallOutput.success(new TopologyApi(clientFactory.getClient(input.getUrl())).physical());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
