/*
 * Asks a cluster, through its REST distribution API, to reset partition distribution for the zones
 * named in the input, and wraps the outcome as a call result. execute builds a client for the
 * input's cluster URL, fills a request with the zone list and sends it; an ApiException becomes a
 * failed output carrying that URL rather than escaping.
 */
package org.apache.ignite.internal.cli.call.distribution;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DistributionApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ResetDistributionRequest;

/**
 * Call to reset distribution manually.
 */
@Singleton
public class ResetDistributionCall implements Call<ResetDistributionCallInput, String> {

    private final ApiClientFactory clientFactory;

    public ResetDistributionCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(ResetDistributionCallInput input) {
        DistributionApi client = new DistributionApi(clientFactory.getClient(input.clusterUrl()));

        ResetDistributionRequest command = new ResetDistributionRequest();
        // The zone list goes through exactly as the input holds it; nothing here filters it or
        // checks it for being empty.
        command.setZoneNames(input.zoneNames());

        try {
            client.reset(command);
            return DefaultCallOutput.success("Successfully reset partitions distribution.");
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
