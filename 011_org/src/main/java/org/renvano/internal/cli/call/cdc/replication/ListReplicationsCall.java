/*
 * Fetches every CDC replication from the node at the input's URL and returns the API's list as the
 * success value, without sorting or filtering. An ApiException or IllegalArgumentException becomes
 * a failure output wrapping IgniteCliApiException with that URL.
 */
package org.renvano.internal.cli.call.cdc.replication;

import jakarta.inject.Singleton;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.rest.client.model.Replication;

/** The CDC replications with their status. */
@Singleton
public class ListReplicationsCall implements Call<UrlCallInput, List<Replication>> {
    private final ApiClientFactory apiClientFactory;

    public ListReplicationsCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<List<Replication>> execute(UrlCallInput input) {
        // UrlCallInput exposes its address through getUrl, while the other inputs here use
        // clusterUrl().
        String clusterUrl = input.getUrl();
        try {
            // The list is passed straight into the output, so an empty list is still a success.
            return DefaultCallOutput.success(new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).getReplications());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
