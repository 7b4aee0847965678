/*
 * Wraps the cluster management REST routes: reading the cluster state as JSON and posting the
 * initialization command. Both public methods pass only the tail of their route, and the private
 * helper prepends the base before building and executing the request through the shared ApiClient.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;
import org.apache.ignite.rest.client.model.ClusterState;
import org.apache.ignite.rest.client.model.InitCommand;

/** Cluster management routes, {@code /management/v1/cluster}. */
public class ClusterManagementApi {
    private final ApiClient localVarApiClient;

    public ClusterManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public ClusterManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Prefixes path with /management/v1/cluster, so "/state" becomes /management/v1/cluster/state;
     * init passes a null type and ignores the result.
     */
    private <T> T call(String path, String method, java.util.List<Pair> query, Object body, String contentType, Type type)
            throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall("/management/v1/cluster" + path, method, query, body, contentType), type).getData();
    }

    /** GET state: the state of the cluster. */
    public ClusterState clusterState() throws ApiException {
        return call("/state", "GET", null, null, "application/json", ClusterState.class);
    }

    /** POST init: initializes the cluster. */
    public void init(InitCommand initCommand) throws ApiException {
        call("/init", "POST", null, initCommand, "application/json", null);
    }
}
