/*
 * Reads the node lists of the cluster topology: physical and logical each send a GET to a fixed
 * route and parse the JSON array into ClusterNode objects through a TypeToken. call never adds
 * query parameters and forwards the content type it is given. With a null body, buildCall attaches
 * no request body to these GETs.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.ClusterNode;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Topology routes, {@code /management/v1/cluster/topology}. */
public class TopologyApi {
    private final ApiClient localVarApiClient;

    public TopologyApi() {
        this(Configuration.getDefaultApiClient());
    }

    public TopologyApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Query parameters are always null here, so none of these routes can carry any.
     */
    private <T> T call(String path, String method, Object body, String contentType, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, null, body, contentType), type).getData();
    }

    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/cluster/topology/physical: the nodes that are seen. */
    public List<ClusterNode> physical() throws ApiException {
        // buildCall reads the content type only when a body is present, so here it has no effect
        // on the request.
        return call("/management/v1/cluster/topology/physical", "GET", null, "application/json",
                new TypeToken<List<ClusterNode>>() {}.getType());
    }

    /** GET /management/v1/cluster/topology/logical: the nodes that joined the cluster. */
    public List<ClusterNode> logical() throws ApiException {
        return call("/management/v1/cluster/topology/logical", "GET", null, "application/json",
                new TypeToken<List<ClusterNode>>() {}.getType());
    }
}
