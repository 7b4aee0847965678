/*
 * Sends one reset request for a zone's partitions through the recovery REST API of the node at the
 * input's URL, and turns the outcome into call output. The singleton holds only the client factory
 * and asks it for a client for the input's URL on each execute, so one instance serves any
 * cluster. The partition id list goes into the request as given, null included.
 */
package org.apache.ignite.internal.cli.call.recovery.reset;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.api.RecoveryApi;
import org.apache.ignite.rest.client.model.ResetZonePartitionsRequest;

/** Resets the partitions of a zone. */
@Singleton
public class ResetPartitionsCall implements Call<ResetPartitionsCallInput, String> {
    private final ApiClientFactory clientFactory;

    public ResetPartitionsCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(ResetPartitionsCallInput input) {
        try {
            new RecoveryApi(clientFactory.getClient(input.clusterUrl()))
                    .resetZonePartitions(new ResetZonePartitionsRequest(input.zoneName(), input.partitionIds()));
            return DefaultCallOutput.success("Successfully reset partitions.");
        } catch (ApiException | IllegalArgumentException e) {
            // REST errors and IllegalArgumentException are not thrown on; each is wrapped with the
            // cluster URL and returned as a failure.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
