/*
 * REST controller under /management/v1/cluster that delegates each call to the cluster management
 * group manager. It converts the manager's internal results, such as the cluster tag, into the
 * REST API types. It reports the cluster state by joining two asynchronous manager calls. It
 * initializes and renames the cluster by forwarding the request fields.
 */
package org.apache.ignite.internal.rest.cluster;

import io.micronaut.http.annotation.Controller;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.cluster.management.ClusterManagementGroupManager;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.rest.api.cluster.ClusterManagementApi;
import org.apache.ignite.internal.rest.api.cluster.ClusterState;
import org.apache.ignite.internal.rest.api.cluster.ClusterTag;
import org.apache.ignite.internal.rest.api.cluster.InitCommand;

/** Cluster management controller. */
@Controller("/management/v1/cluster")
public class ClusterManagementController implements ClusterManagementApi {
    /**
     * The manager is injected as a bean, which ClusterManagementRestFactory provides.
     */
    private final ClusterManagementGroupManager cmgManager;

    public ClusterManagementController(ClusterManagementGroupManager cmgManager) {
        this.cmgManager = cmgManager;
    }

    @Override
    public CompletableFuture<ClusterState> clusterState() {
        // thenCombine waits for both the CMG node list and the cluster state, and it fails if
        // either fails. The product version is the one this node runs, not one read from the
        // cluster.
        return cmgManager.cmgNodes().thenCombine(cmgManager.clusterState(), (nodes, state) -> new ClusterState(nodes, state.metaStorageNodes(),
                IgniteProductVersion.CURRENT_VERSION.toString(), tag(state.clusterTag())));
    }

    @Override
    public CompletableFuture<Void> init(InitCommand initCommand) {
        // A request without CMG nodes is passed on as an empty list, so the manager never receives
        // null there.
        return cmgManager.initCluster(initCommand.metaStorageNodes(),
                initCommand.cmgNodes() == null ? List.of() : initCommand.cmgNodes(), initCommand.clusterName());
    }

    @Override
    public CompletableFuture<ClusterTag> rename(String newName) {
        // The renamed tag from the manager is converted to the REST type.
        return cmgManager.renameCluster(newName).thenApply(ClusterManagementController::tag);
    }

    /**
     * Copies only the name and id from the internal tag into the REST record.
     */
    private static ClusterTag tag(org.apache.ignite.internal.cluster.management.ClusterTag tag) {
        return new ClusterTag(tag.clusterName(), tag.clusterId());
    }
}
