/*
 * Stops one CDC replication by name. It builds a CdcManagementApi on the factory's client for the
 * input's URL, calls stopReplication, and returns a message naming the replication. An
 * ApiException or IllegalArgumentException becomes a failure wrapping IgniteCliApiException with
 * the URL.
 */
package org.renvano.internal.cli.call.cdc.replication;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Stops a CDC replication. */
@Singleton
public class StopReplicationCall implements Call<ReplicationNameCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public StopReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(ReplicationNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // Success depends only on the call returning without an exception; no reply value is
            // checked.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).stopReplication(input.name());
            return DefaultCallOutput.success("Replication " + input.name() + " stopped.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
