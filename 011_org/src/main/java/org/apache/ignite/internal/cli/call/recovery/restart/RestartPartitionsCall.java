/*
 * Restarts a zone's partitions through the recovery REST API of the node at the input's URL,
 * either plainly or with storage cleanup. One request is built from the node names, zone name and
 * partition ids. It goes to whichever of the two endpoints the input's cleanup flag selects. The
 * singleton keeps only the client factory and asks it for a client on each execute.
 */
package org.apache.ignite.internal.cli.call.recovery.restart;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.api.RecoveryApi;
import org.apache.ignite.rest.client.model.RestartZonePartitionsRequest;

/** Restarts the partitions of a zone, with a storage cleanup if asked. */
@Singleton
public class RestartPartitionsCall implements Call<RestartPartitionsCallInput, String> {
    private final ApiClientFactory clientFactory;

    public RestartPartitionsCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(RestartPartitionsCallInput input) {
        try {
            RecoveryApi api = new RecoveryApi(clientFactory.getClient(input.clusterUrl()));
            RestartZonePartitionsRequest request = new RestartZonePartitionsRequest(input.nodeNames(), input.zoneName(), input.partitionIds());
            // The cleanup choice picks the endpoint and is not a field of the request, so both
            // branches send the same request object.
            if (input.withCleanup()) {
                api.restartZonePartitionsWithCleanup(request);
            } else {
                api.restartZonePartitions(request);
            }
            return DefaultCallOutput.success("Successfully restarted partitions.");
        } catch (ApiException | IllegalArgumentException e) {
            // Both error types become a failure carrying the cluster URL instead of escaping the
            // call.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
