/*
 * Turns a route, method, query pairs and body into an okhttp Call and runs it, the two steps that
 * every *Api client chains. buildCall joins basePath and the route, adds the non-null query
 * values, serializes the body through JSON and sets the Authorization header from the stored
 * credentials. execute runs the call, turns non-2xx answers and I/O failures into ApiException and
 * parses the body into the requested type. The base path, okhttp client and credentials are
 * mutable fields read at buildCall time, so changes apply only to calls built afterwards.
 */
package org.apache.ignite.rest.client.invoker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Sends the REST calls of the *Api classes to one node over okhttp, bodies in JSON (Gson). */
public class ApiClient {
    /**
     * Prefix of every route, and routes begin with a slash, so it is kept without a trailing one.
     */
    private String basePath = "http://localhost:10300";

    private OkHttpClient httpClient = new OkHttpClient();

    private String username;

    private String password;

    private String bearerToken;

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        // Strips one trailing slash so that joining with a route that starts with a slash leaves a
        // single slash between them; two trailing slashes would leave one.
        this.basePath = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
        return this;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ApiClient setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public ApiClient setUsername(String username) {
        this.username = username;
        return this;
    }

    public ApiClient setPassword(String password) {
        this.password = password;
        return this;
    }

    public ApiClient setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
        return this;
    }

    public ApiClient setReadTimeout(int readTimeout) {
        // OkHttpClient is immutable, so the timeout is applied by building a copy that replaces
        // the field; a later setHttpClient discards it.
        httpClient = httpClient.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public ApiClient setConnectTimeout(int connectionTimeout) {
        httpClient = httpClient.newBuilder().connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /**
     * Builds the call of a route.
     *
     * @param path Path under the base path, with its parameters put in.
     * @param method HTTP method.
     * @param queryParams Query parameters (null values are left out).
     * @param body Body: a String is sent as it is, other objects as JSON; null for none.
     * @param contentType Content type of the body.
     */
    public Call buildCall(String path, String method, List<Pair> queryParams, Object body, String contentType) throws ApiException {
        // HttpUrl.parse returns null for a malformed URL, which is reported as ApiException with
        // code 0, the same code as a connection failure.
        HttpUrl parsed = HttpUrl.parse(basePath + path);
        if (parsed == null) {
            throw new ApiException(new IllegalArgumentException("Invalid URL: " + basePath + path));
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (queryParams != null) {
            for (Pair p : queryParams) {
                if (p.getValue() != null) {
                    url.addQueryParameter(p.getName(), p.getValue());
                }
            }
        }
        RequestBody requestBody = null;
        if (body != null) {
            // A String is sent unchanged only for non-JSON content types; with a JSON type it is
            // serialized, so it goes out as a quoted JSON string.
            String content = body instanceof String && !contentType.startsWith("application/json")
                    ? (String) body : JSON.serialize(body);
            requestBody = RequestBody.create(content, MediaType.parse(contentType));
        } else if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
            // okhttp rejects POST, PUT and PATCH without a body, so an empty one with no media
            // type is attached.
            requestBody = RequestBody.create(new byte[0], null);
        }
        Request.Builder request = new Request.Builder().url(url.build()).method(method, requestBody)
                .header("Accept", "application/json, application/problem+json, text/plain");
        // A bearer token takes priority, and basic credentials are used only when no token is set.
        if (bearerToken != null) {
            request.header("Authorization", "Bearer " + bearerToken);
        } else if (username != null) {
            // A missing password becomes empty, so a user "admin" with no password encodes
            // "admin:".
            String credentials = username + ':' + (password == null ? "" : password);
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return httpClient.newCall(request.build());
    }

    /** Runs the call, expecting no body. */
    public ApiResponse<Void> execute(Call call) throws ApiException {
        return execute(call, null);
    }

    /** Runs the call and reads the body into the type (a String is the raw body). */
    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
        // try-with-resources closes the response and releases the connection, even when an
        // exception is thrown below.
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            // The whole body is read before the status check, so an error answer can carry it in
            // the ApiException.
            String body = responseBody == null ? null : responseBody.string();
            Map<String, List<String>> headers = response.headers().toMultimap();
            if (!response.isSuccessful()) {
                throw new ApiException(response.message(), response.code(), headers, body);
            }
            // No type, no body or an empty body all give null data; this is how calls such as
            // commit ignore the answer.
            T data = returnType == null || body == null || body.isEmpty() ? null : JSON.deserialize(body, returnType);
            return new ApiResponse<>(response.code(), headers, data);
        } catch (IOException e) {
            throw new ApiException(e);
        } catch (com.google.gson.JsonParseException e) {
            throw new IllegalArgumentException("Unexpected answer of the node: " + e.getMessage(), e);
        }
    }
}
