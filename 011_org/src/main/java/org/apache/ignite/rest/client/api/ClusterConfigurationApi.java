/*
 * Wraps the cluster configuration REST routes. Each public method builds a request through the
 * shared ApiClient and returns the decoded body, with plain-text HOCON sent and received. The
 * by-path read escapes its argument into one path segment before appending it to the base route.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Cluster configuration routes, {@code /management/v1/configuration/cluster}. */
public class ClusterConfigurationApi {
    /**
     * Builds and executes every request; the no-argument constructor takes the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public ClusterConfigurationApi() {
        this(Configuration.getDefaultApiClient());
    }

    public ClusterConfigurationApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the call with no query list and returns the response data decoded as type; the update
     * route passes a null type and ignores the result.
     */
    private <T> T call(String path, String method, Object body, String contentType, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, null, body, contentType), type).getData();
    }

    /**
     * Adds value to a throwaway base URL as one segment, reads back the encoded path and drops its
     * leading slash, so "a/b c" becomes "a%2Fb%20c" and cannot split the route.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/configuration/cluster: the cluster's configuration in HOCON. */
    public String getClusterConfiguration() throws ApiException {
        return call("/management/v1/configuration/cluster", "GET", null, "text/plain", String.class);
    }

    /** GET /management/v1/configuration/cluster/{path}: a part of the cluster's configuration. */
    public String getClusterConfigurationByPath(String path) throws ApiException {
        return call("/management/v1/configuration/cluster/" + escape(path), "GET", null, "text/plain", String.class);
    }

    /** PATCH /management/v1/configuration/cluster: updates the cluster's configuration with the HOCON. */
    public void updateClusterConfiguration(String body) throws ApiException {
        call("/management/v1/configuration/cluster", "PATCH", body, "text/plain", null);
    }
}
