/*
 * Wraps the cluster-wide metric REST routes: listing the metric sources of each node, and enabling
 * or disabling a source named in a plain-text body. Every request goes through the shared
 * ApiClient via one private helper. The list reply is decoded through a Gson TypeToken because a
 * generic List type has no class literal.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.NodeMetricSources;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Cluster metric routes, {@code /management/v1/metric/cluster}. */
public class ClusterMetricApi {
    private final ApiClient localVarApiClient;

    public ClusterMetricApi() {
        this(Configuration.getDefaultApiClient());
    }

    public ClusterMetricApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the call with no query list and returns the reply data decoded as type; the enable
     * and disable routes pass a null type and ignore it.
     */
    private <T> T call(String path, String method, Object body, String contentType, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, null, body, contentType), type).getData();
    }

    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/metric/cluster/source: the metric sources of each node. */
    public List<NodeMetricSources> listClusterMetricSources() throws ApiException {
        // The anonymous TypeToken subclass keeps List<NodeMetricSources> at runtime, so the JSON
        // array decodes into typed elements instead of untyped maps.
        return call("/management/v1/metric/cluster/source", "GET", null, "application/json",
                new TypeToken<List<NodeMetricSources>>() {}.getType());
    }

    /** POST /management/v1/metric/cluster/enable: enables the source on all nodes. */
    public void enableClusterMetric(String body) throws ApiException {
        // The body is sent as raw text, not JSON.
        call("/management/v1/metric/cluster/enable", "POST", body, "text/plain", null);
    }

    /** POST /management/v1/metric/cluster/disable: disables the source on all nodes. */
    public void disableClusterMetric(String body) throws ApiException {
        call("/management/v1/metric/cluster/disable", "POST", body, "text/plain", null);
    }
}
