/*
 * Asks a cluster through the REST data-nodes API to reset the data nodes of the given zones, and
 * maps the result to a fixed success message or to a failure that carries the cause and the
 * cluster URL.
 */
package org.apache.ignite.internal.cli.call.management.zone;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.api.DataNodesApi;
import org.apache.ignite.rest.client.model.ResetDataNodesForZonesRequest;

/** Recalculates the data nodes of zones. */
@Singleton
public class ResetDataNodesCall implements Call<ResetDataNodesCallInput, String> {
    private final ApiClientFactory clientFactory;

    public ResetDataNodesCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(ResetDataNodesCallInput input) {
        try {
            // The zone names, which the input record allows to be null, go into the request
            // unchanged; they are not checked or defaulted here, and a new client is obtained for
            // the URL on every call.
            new DataNodesApi(clientFactory.getClient(input.clusterUrl())).resetDataNodesForZones(new ResetDataNodesForZonesRequest(input.zoneNames()));
            return DefaultCallOutput.success("Successfully reset data nodes.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
