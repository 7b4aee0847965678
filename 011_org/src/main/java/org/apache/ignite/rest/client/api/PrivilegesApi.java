/*
 * Wraps the privilege REST routes that grant privileges to roles and revoke them. Each route posts
 * the same PrivilegeAssignment model as JSON through one private helper on the shared ApiClient
 * and keeps no result.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.PrivilegeAssignment;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** Privilege routes, {@code /management/v1/rbac/pg}. */
public class PrivilegesApi {
    /**
     * Builds and executes both requests; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public PrivilegesApi() {
        this(Configuration.getDefaultApiClient());
    }

    public PrivilegesApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Sends every request as application/json and returns the reply data decoded as type; both
     * callers pass null query and null type.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** POST /management/v1/rbac/pg/grant: grants the privileges to the roles. */
    public void grant(PrivilegeAssignment privilegeAssignment) throws ApiException {
        // Grant and revoke differ only in the final path segment; the assignment body has the same
        // shape for both.
        call("/management/v1/rbac/pg/grant", "POST", null, privilegeAssignment, null);
    }

    /** POST /management/v1/rbac/pg/revoke: revokes the privileges from the roles. */
    public void revoke(PrivilegeAssignment privilegeAssignment) throws ApiException {
        call("/management/v1/rbac/pg/revoke", "POST", null, privilegeAssignment, null);
    }
}
