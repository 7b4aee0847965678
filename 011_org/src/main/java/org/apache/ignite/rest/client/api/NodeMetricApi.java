/*
 * Wraps the node-local metric REST routes: listing the node's metric sources and enabled metric
 * sets, and enabling or disabling a source named in a plain-text body. Every request goes through
 * one private helper on the shared ApiClient. The list replies are decoded through Gson TypeTokens
 * because generic List types have no class literal.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.MetricSet;
import org.apache.ignite.rest.client.model.MetricSource;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Node metric routes, {@code /management/v1/metric/node}. */
public class NodeMetricApi {
    /**
     * Builds and executes every request; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public NodeMetricApi() {
        this(Configuration.getDefaultApiClient());
    }

    public NodeMetricApi(ApiClient apiClient) {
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

    /** GET /management/v1/metric/node/source: the node's metric sources. */
    public List<MetricSource> listNodeMetricSources() throws ApiException {
        // The TypeToken keeps List<MetricSource> at runtime so each JSON element decodes into a
        // MetricSource.
        return call("/management/v1/metric/node/source", "GET", null, "application/json", new TypeToken<List<MetricSource>>() {}.getType());
    }

    /** GET /management/v1/metric/node/set: the node's enabled metric sets. */
    public List<MetricSet> listNodeMetricSets() throws ApiException {
        // Same decoding as the sources list, with MetricSet as the element type.
        return call("/management/v1/metric/node/set", "GET", null, "application/json", new TypeToken<List<MetricSet>>() {}.getType());
    }

    /** POST /management/v1/metric/node/enable: enables the source. */
    public void enableNodeMetric(String body) throws ApiException {
        // The source goes as the raw plain-text body, not as JSON.
        call("/management/v1/metric/node/enable", "POST", body, "text/plain", null);
    }

    /** POST /management/v1/metric/node/disable: disables the source. */
    public void disableNodeMetric(String body) throws ApiException {
        call("/management/v1/metric/node/disable", "POST", body, "text/plain", null);
    }
}
