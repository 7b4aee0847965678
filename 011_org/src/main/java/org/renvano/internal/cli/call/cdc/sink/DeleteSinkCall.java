/*
 * Deletes a named CDC sink on the cluster at the input's URL through the REST management API and
 * returns a confirmation message on success. Any ApiException or IllegalArgumentException is
 * wrapped with the cluster URL into a failure output. Unlike creation, conflict responses get no
 * special handling here.
 */
package org.renvano.internal.cli.call.cdc.sink;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

@Singleton
public class DeleteSinkCall implements Call<SinkNameCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public DeleteSinkCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(SinkNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // A fresh CdcManagementApi is made on each call around the client for this URL, so the
            // singleton keeps no per-cluster state between calls.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).deleteSink(input.name());
            return DefaultCallOutput.success("Sink " + input.name() + " deleted.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
