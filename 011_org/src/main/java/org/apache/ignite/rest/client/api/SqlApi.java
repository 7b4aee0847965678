package org.apache.ignite.rest.client.api;

import java.util.List;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Pair;

/** SQL routes, {@code /management/v1/sql}. */
public class SqlApi {
    private final ApiClient localVarApiClient;

    public SqlApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /** POST plan/clear-cache: invalidates the planner cache (of the tables, or all of it). */
    public void clearCache(List<String> tableNames) throws ApiException {
        List<Pair> query = tableNames == null || tableNames.isEmpty() ? null : List.of(new Pair("tableNames", String.join(",", tableNames)));
        localVarApiClient.execute(localVarApiClient.buildCall("/management/v1/sql/plan/clear-cache", "POST", query, null, "application/json"));
    }
}
