/*
 * Wraps the table recovery REST routes: starting a recovery of tables and polling its state by id.
 * Both requests go through one helper that sends JSON via the shared ApiClient. The recovery id
 * returned in the start response is what the state read needs, escaped into a single path segment.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.TablesRecoveryRequest;
import org.apache.ignite.rest.client.model.TablesRecoveryResponse;
import org.apache.ignite.rest.client.model.TablesRecoveryState;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** Tables recovery routes, {@code /management/v1/recovery/tables}. */
public class PitrApi {
    /**
     * Builds and executes both requests; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public PitrApi() {
        this(Configuration.getDefaultApiClient());
    }

    public PitrApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Sends every request as application/json and returns the reply data decoded as type; both
     * callers pass a null query list.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    /**
     * Adds value to a throwaway base URL as one segment and drops the leading slash, so a slash in
     * an id becomes %2F.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** POST /management/v1/recovery/tables: starts a recovery of the tables. */
    public TablesRecoveryResponse recoverTables(TablesRecoveryRequest request) throws ApiException {
        return call("/management/v1/recovery/tables", "POST", null, request, TablesRecoveryResponse.class);
    }

    /** GET /management/v1/recovery/tables/state/{recoveryId}: the state of the recovery. */
    public TablesRecoveryState getTablesRecoveryState(String recoveryId) throws ApiException {
        // The id is escaped so it stays the last path segment under /state.
        return call("/management/v1/recovery/tables/state/" + escape(recoveryId), "GET", null, null, TablesRecoveryState.class);
    }
}
