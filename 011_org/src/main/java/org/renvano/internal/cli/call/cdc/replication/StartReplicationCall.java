/*
 * Starts one CDC replication by name. It builds a CdcManagementApi on the factory's client for the
 * input's URL, calls startReplication, and returns a message naming the replication. An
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

/** Starts a CDC replication. */
@Singleton
public class StartReplicationCall implements Call<ReplicationNameCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public StartReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(ReplicationNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // No result is read from the API; reaching the next line without an exception is what
            // counts as success.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).startReplication(input.name());
            return DefaultCallOutput.success("Replication " + input.name() + " started.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
