/*
 * Replaces the settings of an existing CDC source. It builds a full Source model from
 * SourceCallInput, with the table names parsed by tables(), and sends it with updateSource, keyed
 * by the input's name. Unlike creation, a conflict gets no special handling: every ApiException or
 * IllegalArgumentException becomes a failure wrapped with the cluster URL.
 */
package org.renvano.internal.cli.call.cdc.source;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Source;

@Singleton
public class UpdateSourceCall implements Call<SourceCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public UpdateSourceCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(SourceCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The whole model is sent, so the table list in the body replaces the one on the
            // server as one unit, built from the caller's full list.
            Source source = new Source().type(input.type()).name(input.name()).parameters(input.params()).tables(input.tables()).experimental(input.experimental());
            // The name is used both as the key of the source being updated and inside the request
            // body.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).updateSource(input.name(), source);
            return DefaultCallOutput.success("Source " + input.name() + " updated.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
