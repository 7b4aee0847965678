/*
 * Fetches one CDC replication by name from the node at the input's URL and returns the Replication
 * model as the success value. An ApiException or IllegalArgumentException becomes a failure
 * wrapping IgniteCliApiException with that URL. Unlike start and stop, it returns the model rather
 * than a message.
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
import org.apache.ignite.rest.client.model.Replication;

/** The CDC replication and its status. */
@Singleton
public class StatusReplicationCall implements Call<ReplicationNameCallInput, Replication> {
    private final ApiClientFactory apiClientFactory;

    public StatusReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<Replication> execute(ReplicationNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The model is passed through unchanged; any formatting of its status happens wherever
            // the output is shown.
            return DefaultCallOutput.success(new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).getReplication(input.name()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
