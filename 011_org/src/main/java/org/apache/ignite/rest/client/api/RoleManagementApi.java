/*
 * Wraps the role REST routes: listing roles, optionally for one user, reading one role, and
 * assigning or revoking roles for users. All requests go through one private helper that sends
 * JSON via the shared ApiClient. Role names are escaped into a single path segment, and list
 * replies are decoded through a Gson TypeToken.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.RoleAssignment;
import org.apache.ignite.rest.client.model.RoleInfo;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** Role routes, {@code /management/v1/rbac/roles}. */
public class RoleManagementApi {
    /**
     * Builds and executes every request; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public RoleManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public RoleManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Sends every request as application/json and returns the reply data decoded as type; assign
     * and revoke pass a null type and keep nothing.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    /**
     * Adds value to a throwaway base URL as one segment and drops the leading slash, so "a/b"
     * becomes "a%2Fb" and stays one segment.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/rbac/roles[?user=]: the roles (of the user when given and the node filters). */
    public List<RoleInfo> roles(String user) throws ApiException {
        // The query list always holds the single user pair, even when user is null; the TypeToken
        // keeps List<RoleInfo> for decoding the array.
        return call("/management/v1/rbac/roles", "GET", List.of(new Pair("user", user)), null, new TypeToken<List<RoleInfo>>() {}.getType());
    }

    /** GET /management/v1/rbac/roles/{roleName}: the role. */
    public RoleInfo role(String roleName) throws ApiException {
        // The role name is escaped so it stays one segment under /roles.
        return call("/management/v1/rbac/roles/" + escape(roleName), "GET", null, null, RoleInfo.class);
    }

    /** POST /management/v1/rbac/roles/assign: assigns the roles to the users. */
    public void assign(RoleAssignment roleAssignment) throws ApiException {
        call("/management/v1/rbac/roles/assign", "POST", null, roleAssignment, null);
    }

    /** POST /management/v1/rbac/roles/revoke: revokes the roles from the users. */
    public void revoke(RoleAssignment roleAssignment) throws ApiException {
        // Same body as assign; only the path differs.
        call("/management/v1/rbac/roles/revoke", "POST", null, roleAssignment, null);
    }
}
