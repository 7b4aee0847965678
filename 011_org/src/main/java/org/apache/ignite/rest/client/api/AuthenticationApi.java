/*
 * Calls the node's token revocation routes through an ApiClient, taken from the default
 * configuration when none is given. Routes that send JSON go through call, and path values pass
 * through escape first.
 */
package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** Authentication routes, {@code /management/v1/authentication}. */
public class AuthenticationApi {
    private final ApiClient localVarApiClient;

    public AuthenticationApi() {
        this(Configuration.getDefaultApiClient());
    }

    public AuthenticationApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the request with a JSON content type, runs it and returns the deserialized data for
     * the given type.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    /**
     * Percent-encodes the value as a single path segment, so a slash in it stays part of the name,
     * then drops the leading slash of the encoded path.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** POST /management/v1/authentication/revoke/token: revokes the token (sent as plain text). */
    public void revokeToken(String token) throws ApiException {
        // Sends the token itself as a plain-text body rather than JSON, and reads no response
        // data.
        localVarApiClient.execute(localVarApiClient.buildCall("/management/v1/authentication/revoke/token", "POST", null, token, "text/plain"));
    }

    /** POST /management/v1/authentication/revoke/user/{username}: revokes all tokens of the user. */
    public void revokeTokensByUsername(String username) throws ApiException {
        call("/management/v1/authentication/revoke/user/" + escape(username), "POST", null, null, null);
    }
}
