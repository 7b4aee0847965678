/*
 * Reads and updates the users of the node's role-based access control through its rbac/users
 * routes. Each method builds a path, escaping the user name as a single path segment, and passes
 * it to call. call sends JSON on the constructor's client and parses the answer into UserInfo, or
 * into a list of them through a TypeToken.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.UserInfo;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** User routes, {@code /management/v1/rbac/users}. */
public class UserManagementApi {
    private final ApiClient localVarApiClient;

    public UserManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public UserManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    /**
     * Has okhttp percent-encode the value as one path segment of a throwaway URL, then drops the
     * leading slash of the encoded path. So "a/b" becomes "a%2Fb" and cannot add a path level.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/rbac/users[?role=]: the users (of the role when given). */
    public List<UserInfo> users(String role) throws ApiException {
        // A null role gives a Pair with a null value, which buildCall leaves out, so all users are
        // listed.
        return call("/management/v1/rbac/users", "GET", List.of(new Pair("role", role)), null, new TypeToken<List<UserInfo>>() {}.getType());
    }

    /** GET /management/v1/rbac/users/{username}: the user. */
    public UserInfo user(String username) throws ApiException {
        return call("/management/v1/rbac/users/" + escape(username), "GET", null, null, UserInfo.class);
    }

    /** PUT /management/v1/rbac/users/{username}: updates the user's display name or password. */
    public void updateUser(String username, UserInfo user) throws ApiException {
        call("/management/v1/rbac/users/" + escape(username), "PUT", null, user, null);
    }
}
