/*
 * Posts the cluster reset and migration requests: each method serializes its request object to
 * JSON and sends it under /management/v1/recovery/cluster through call, using the client chosen at
 * construction. Both pass a null result type, so a successful answer yields nothing, and any
 * failure, an unreachable node or an error status, surfaces as ApiException.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;
import org.apache.ignite.rest.client.model.MigrateRequest;
import org.apache.ignite.rest.client.model.ResetClusterRequest;

/** System disaster recovery routes, {@code /management/v1/recovery/cluster}. */
public class SystemDisasterRecoveryApi {
    private final ApiClient localVarApiClient;

    public SystemDisasterRecoveryApi() {
        this(Configuration.getDefaultApiClient());
    }

    public SystemDisasterRecoveryApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Unlike the other clients, call takes the content type as a parameter, and the route must
     * start with a slash, as in "/reset".
     */
    private <T> T call(String path, String method, java.util.List<Pair> query, Object body, String contentType, Type type)
            throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall("/management/v1/recovery/cluster" + path, method, query, body, contentType), type).getData();
    }

    /** POST reset: resets the cluster. */
    public void reset(ResetClusterRequest request) throws ApiException {
        call("/reset", "POST", null, request, "application/json", null);
    }

    /** POST migrate: migrates the nodes to a new cluster. */
    public void migrate(MigrateRequest request) throws ApiException {
        call("/migrate", "POST", null, request, "application/json", null);
    }
}
