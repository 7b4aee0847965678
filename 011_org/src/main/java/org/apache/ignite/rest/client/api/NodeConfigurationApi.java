/*
 * Wraps the node configuration REST routes. Each public method builds a request through the shared
 * ApiClient and returns the decoded body, with plain-text HOCON sent and received. The by-path
 * read escapes its argument into one path segment before appending it to the base route.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Node configuration routes, {@code /management/v1/configuration/node}. */
public class NodeConfigurationApi {
    /**
     * Builds and executes every request; the no-argument constructor takes the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public NodeConfigurationApi() {
        this(Configuration.getDefaultApiClient());
    }

    public NodeConfigurationApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the call with no query list and returns the reply data decoded as type; the update
     * route passes a null type and ignores the result.
     */
    private <T> T call(String path, String method, Object body, String contentType, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, null, body, contentType), type).getData();
    }

    /**
     * Adds value to a throwaway base URL as one segment, reads back the encoded path and drops the
     * leading slash, so "a/b c" becomes "a%2Fb%20c".
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/configuration/node: the node's configuration in HOCON. */
    public String getNodeConfiguration() throws ApiException {
        return call("/management/v1/configuration/node", "GET", null, "text/plain", String.class);
    }

    /** GET /management/v1/configuration/node/{path}: a part of the node's configuration. */
    public String getNodeConfigurationByPath(String path) throws ApiException {
        // The whole configuration path is escaped as one segment, so its slashes are sent encoded
        // as %2F.
        return call("/management/v1/configuration/node/" + escape(path), "GET", null, "text/plain", String.class);
    }

    /** PATCH /management/v1/configuration/node: updates the node's configuration with the HOCON. */
    public void updateNodeConfiguration(String body) throws ApiException {
        // PATCH carries the HOCON as raw text; nothing is returned.
        call("/management/v1/configuration/node", "PATCH", body, "text/plain", null);
    }
}
