/*
 * Looks up the status of one named CDC sink on the cluster at the input's URL and returns the
 * SinkStatus model as the success value. API errors and illegal arguments are wrapped with the URL
 * into a failure output, the same way the delete and list calls handle them.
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
import org.apache.ignite.rest.client.model.SinkStatus;

@Singleton
public class StatusSinkCall implements Call<SinkNameCallInput, SinkStatus> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public StatusSinkCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<SinkStatus> execute(SinkNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The status object from getSinkStatus is returned as is; formatting it for display is
            // up to whoever runs this call.
            return DefaultCallOutput.success(new CdcManagementApi(apiClientFactory.getClient(clusterUrl))
                    .getSinkStatus(input.name()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
