/*
 * Wraps the one route that makes the cluster recalculate the data nodes of distribution zones. It
 * posts the request model as JSON through the shared ApiClient.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;
import org.apache.ignite.rest.client.model.ResetDataNodesForZonesRequest;

/** Data nodes routes of distribution zones, {@code /management/v1/zones}. */
public class DataNodesApi {
    /**
     * Builds and executes the request; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public DataNodesApi() {
        this(Configuration.getDefaultApiClient());
    }

    public DataNodesApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Prefixes path with /management/v1/zones, so the route method passes only /datanodes/reset; a
     * null type is passed when the caller keeps no result.
     */
    private <T> T call(String path, String method, java.util.List<Pair> query, Object body, String contentType, Type type)
            throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall("/management/v1/zones" + path, method, query, body, contentType), type).getData();
    }

    /** POST datanodes/reset: recalculates the data nodes of zones. */
    public void resetDataNodesForZones(ResetDataNodesForZonesRequest request) throws ApiException {
        call("/datanodes/reset", "POST", null, request, "application/json", null);
    }
}
