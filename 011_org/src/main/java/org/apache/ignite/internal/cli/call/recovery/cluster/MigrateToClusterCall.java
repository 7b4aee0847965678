/*
 * Moves the nodes of an old cluster into a new one in two REST steps. It reads the new cluster's
 * state (CMG nodes, metastorage nodes, version and cluster tag) from a node of the new cluster,
 * then sends those values in a migrate request to a node of the old cluster. The second request is
 * made only when the first one returns without throwing.
 */
package org.apache.ignite.internal.cli.call.recovery.cluster;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import java.util.List;
import org.apache.ignite.rest.client.api.ClusterManagementApi;
import org.apache.ignite.rest.client.api.SystemDisasterRecoveryApi;
import org.apache.ignite.rest.client.model.ClusterState;
import org.apache.ignite.rest.client.model.MigrateRequest;

/** Migrates the nodes of an old cluster to the new cluster: the new cluster's state is sent to the old one. */
@Singleton
public class MigrateToClusterCall implements Call<MigrateToClusterCallInput, String> {
    private final ApiClientFactory clientFactory;

    public MigrateToClusterCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(MigrateToClusterCallInput input) {
        try {
            // This read has to come first, because every field of the migrate request except the
            // last list is taken from this state.
            ClusterState state = new ClusterManagementApi(clientFactory.getClient(input.newClusterUrl())).clusterState();
            // The cluster id and name both come from the new cluster's tag, so the old cluster's
            // nodes receive the new cluster's identity.
            new SystemDisasterRecoveryApi(clientFactory.getClient(input.oldClusterUrl())).migrate(new MigrateRequest(state.cmgNodes(),
                    state.msNodes(), state.igniteVersion(), state.clusterTag().clusterId(), state.clusterTag().clusterName(), List.of()));
            return DefaultCallOutput.success("Successfully initiated migration.");
        } catch (ApiException | IllegalArgumentException e) {
            // A failure in either step is wrapped with the old cluster's URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.oldClusterUrl()));
        }
    }
}
