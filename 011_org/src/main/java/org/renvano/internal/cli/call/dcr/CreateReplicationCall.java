/*
 * Sends a create-replication request to the cluster at the input's URL and wraps the returned
 * ReplicationInfo in a success output. The request body is built from CreateReplicationCallInput
 * by a static helper, while the URL only selects the REST client. An ApiException or
 * IllegalArgumentException thrown inside the try becomes a failure output that carries the cluster
 * URL, instead of being thrown to the caller.
 */
package org.renvano.internal.cli.call.dcr;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DcrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.CreateReplicationRequest;
import org.apache.ignite.rest.client.model.ReplicationInfo;

/** Call to create a replication. */
@Singleton
public class CreateReplicationCall implements Call<CreateReplicationCallInput, ReplicationInfo> {
    /**
     * The only field, so one injected singleton can serve every create request without keeping any
     * per-request state.
     */
    private final ApiClientFactory apiClientFactory;

    public CreateReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<ReplicationInfo> execute(CreateReplicationCallInput input) {
        // Read before the try so that the catch block can attach the URL to the failure.
        String clusterUrl = input.clusterUrl();
        try {
            // A new DcrApi is wrapped around the factory's client on every execution, and nothing
            // from one request is kept for the next.
            ReplicationInfo replicationInfo = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .createReplication(createReplicationRequest(input));
            return DefaultCallOutput.success(replicationInfo);
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }

    /**
     * Copies the five request fields from the input; a null auth or SSL config is passed to the
     * request setters as it is.
     */
    private static CreateReplicationRequest createReplicationRequest(CreateReplicationCallInput input) {
        return new CreateReplicationRequest()
                .name(input.name())
                .authConfig(input.authConfig())
                .sslConfig(input.sslConfig())
                .replicationNodes(input.replicationNodes())
                .sourceClusterAddresses(input.sourceClusterAddresses());
    }
}
