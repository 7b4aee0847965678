/*
 * Sends one reset request to a cluster node through the REST disaster-recovery API, carrying the
 * CMG node names and the metastorage replication factor from the input. It reports a fixed success
 * message or a failure that wraps the error with the cluster URL.
 */
package org.apache.ignite.internal.cli.call.recovery.cluster;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.api.SystemDisasterRecoveryApi;
import org.apache.ignite.rest.client.model.ResetClusterRequest;

/** Resets the cluster to a new CMG and/or repairs its metastorage. */
@Singleton
public class ResetClusterCall implements Call<ResetClusterCallInput, String> {
    private final ApiClientFactory clientFactory;

    public ResetClusterCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(ResetClusterCallInput input) {
        try {
            // Both values go into the request as given; neither is checked or defaulted here, and
            // a new client is obtained for the URL on every call.
            new SystemDisasterRecoveryApi(clientFactory.getClient(input.clusterUrl()))
                    .reset(new ResetClusterRequest(input.cmgNodeNames(), input.metastorageReplicationFactor()));
            return DefaultCallOutput.success("Successfully initiated cluster repair.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
