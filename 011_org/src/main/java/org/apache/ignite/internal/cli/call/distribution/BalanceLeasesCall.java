/*
 * Asks a cluster, through its REST distribution API, to start balancing leases between nodes, and
 * reports the outcome as a call result. The single execute method builds a client for the URL in
 * its input, sends the request and turns a REST failure into a failed output tagged with that URL
 * instead of throwing.
 */
package org.apache.ignite.internal.cli.call.distribution;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DistributionApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/**
 * Call to balance leases between nodes.
 */
@Singleton
public class BalanceLeasesCall implements Call<UrlCallInput, String> {

    private final ApiClientFactory clientFactory;

    public BalanceLeasesCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(UrlCallInput input) {
        // A new API wrapper is built on each call, so one singleton instance can serve different
        // cluster URLs.
        DistributionApi client = new DistributionApi(clientFactory.getClient(input.getUrl()));

        try {
            client.balanceLeases();
            return DefaultCallOutput.success("Successfully initiated lease balancing.");
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
