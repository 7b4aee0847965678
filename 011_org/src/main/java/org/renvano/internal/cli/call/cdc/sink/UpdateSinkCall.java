/*
 * Replaces the settings of an existing CDC sink. It builds a full Sink model from SinkCallInput
 * and sends it with updateSink, keyed by the input's name. Unlike creation, a conflict response
 * gets no special handling: every ApiException or IllegalArgumentException becomes a failure
 * wrapped with the cluster URL.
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
import org.apache.ignite.rest.client.model.Sink;

@Singleton
public class UpdateSinkCall implements Call<SinkCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public UpdateSinkCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(SinkCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The whole model is sent, so an update also carries createTableIfNotExists as true
            // unless the caller set it to false.
            Sink sink = new Sink().type(input.type()).name(input.name()).parameters(input.params())
                    .createTableIfNotExists(input.createTableIfNotExists()).experimental(input.experimental());
            // The name is used both as the key of the sink being updated and inside the request
            // body.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).updateSink(input.name(), sink);
            return DefaultCallOutput.success("Sink " + input.name() + " updated.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
