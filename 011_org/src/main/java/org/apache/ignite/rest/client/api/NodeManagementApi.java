/*
 * Wraps the node management REST routes that read the node's state and build version. Each method
 * builds a GET call with the shared ApiClient, then executes it with the model class so the JSON
 * reply decodes into the returned object.
 */
package org.apache.ignite.rest.client.api;

import org.apache.ignite.internal.rest.api.node.NodeVersion;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.model.NodeState;

/** Node management routes, {@code /management/v1/node}. */
public class NodeManagementApi {
    /**
     * Builds and executes both requests; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public NodeManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public NodeManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /** GET /management/v1/node/state: the node's name and state. */
    public NodeState nodeState() throws ApiException {
        // The call is built first and then executed with NodeState.class, so the reply decodes
        // into a NodeState.
        okhttp3.Call call = localVarApiClient.buildCall("/management/v1/node/state", "GET", null, null, "application/json");
        return localVarApiClient.<NodeState>execute(call, NodeState.class).getData();
    }

    /** GET /management/v1/node/version: the node's build version. */
    public NodeVersion nodeVersion() throws ApiException {
        okhttp3.Call call = localVarApiClient.buildCall("/management/v1/node/version", "GET", null, null, "application/json");
        // The decoded NodeVersion is returned as the reply's data.
        return localVarApiClient.<NodeVersion>execute(call, NodeVersion.class).getData();
    }
}
