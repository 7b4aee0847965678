/*
 * Wraps the node's rolling upgrade routes: each public method hands a fixed path and HTTP method
 * to call, which builds the request on the client chosen at construction, runs it and returns the
 * parsed body. state reads the body as UpgradeState. commit and cancel pass a null type, so any
 * body is discarded and they can only fail through ApiException.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.UpgradeState;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** Rolling upgrade routes, {@code /management/v1/upgrade}. */
public class RollingUpgradeApi {
    private final ApiClient localVarApiClient;

    /**
     * Takes whatever client Configuration holds at this moment, so a later setDefaultApiClient
     * does not reach this instance.
     */
    public RollingUpgradeApi() {
        this(Configuration.getDefaultApiClient());
    }

    public RollingUpgradeApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Always declares application/json, and a null type makes ApiClient.execute hand back null
     * data.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/upgrade/state: the state of the upgrade. */
    public UpgradeState state() throws ApiException {
        return call("/management/v1/upgrade/state", "GET", null, null, UpgradeState.class);
    }

    /** POST /management/v1/upgrade/commit: commits the upgrade. */
    public void commit() throws ApiException {
        // No body is given, so buildCall attaches an empty one, which okhttp demands for POST.
        call("/management/v1/upgrade/commit", "POST", null, null, null);
    }

    /** POST /management/v1/upgrade/cancel: cancels the upgrade. */
    public void cancel() throws ApiException {
        call("/management/v1/upgrade/cancel", "POST", null, null, null);
    }
}
