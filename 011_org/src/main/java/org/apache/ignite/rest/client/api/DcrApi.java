/*
 * Wraps the replication REST routes that create, inspect, start, stop, flush and delete
 * replications by name. Every request goes through one private helper that fixes the content type
 * to JSON. Names are escaped into a single path segment before any action suffix is added. Control
 * routes return the Boolean decoded from the reply, and reads return replication models.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.model.CreateReplicationRequest;
import org.apache.ignite.rest.client.model.FlushRequest;
import org.apache.ignite.rest.client.model.ReplicationInfo;
import org.apache.ignite.rest.client.model.StartStopReplicationRequest;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;

/** DC replication routes, {@code /management/v1/dcr}. */
public class DcrApi {
    private final ApiClient localVarApiClient;

    public DcrApi() {
        this(Configuration.getDefaultApiClient());
    }

    public DcrApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Sends every request as application/json and returns the reply data decoded as type; every
     * caller here passes a null query list.
     */
    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, query, body, "application/json"), type).getData();
    }

    /**
     * Adds value to a throwaway base URL as one segment, reads back the encoded path and drops the
     * leading slash, so the name "a/b c" becomes "a%2Fb%20c" and cannot add segments to the route.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET /management/v1/dcr: the replications. */
    public List<ReplicationInfo> listReplications() throws ApiException {
        // The TypeToken keeps the generic List<ReplicationInfo> type at runtime so the JSON array
        // decodes into typed elements.
        return call("/management/v1/dcr", "GET", null, null, new TypeToken<List<ReplicationInfo>>() {}.getType());
    }

    /** GET /management/v1/dcr/{name}: the replication. */
    public ReplicationInfo showReplication(String name) throws ApiException {
        return call("/management/v1/dcr/" + escape(name), "GET", null, null, ReplicationInfo.class);
    }

    /** POST /management/v1/dcr: creates a replication. */
    public ReplicationInfo createReplication(CreateReplicationRequest request) throws ApiException {
        // The request model is serialized as the JSON body, and the created replication is decoded
        // from the reply.
        return call("/management/v1/dcr", "POST", null, request, ReplicationInfo.class);
    }

    /** POST /management/v1/dcr/{name}/start: starts the replication of the tables. */
    public Boolean startReplication(String name, StartStopReplicationRequest request) throws ApiException {
        // The name is escaped before /start is appended, so a slash in the name cannot change
        // which action segment the server sees.
        return call("/management/v1/dcr/" + escape(name) + "/start", "POST", null, request, Boolean.class);
    }

    /** POST /management/v1/dcr/{name}/stop: stops the replication of the tables. */
    public Boolean stopReplication(String name, StartStopReplicationRequest request) throws ApiException {
        return call("/management/v1/dcr/" + escape(name) + "/stop", "POST", null, request, Boolean.class);
    }

    /** DELETE /management/v1/dcr/{name}: deletes the replication. */
    public Boolean deleteReplication(String name) throws ApiException {
        // DELETE sends no body; the Boolean comes from the reply data.
        return call("/management/v1/dcr/" + escape(name), "DELETE", null, null, Boolean.class);
    }

    /** POST /management/v1/dcr/{name}/flush: flushes the replication up to the point. */
    public Boolean flushReplication(String name, FlushRequest request) throws ApiException {
        // The flush point travels inside the request body, not in the URL.
        return call("/management/v1/dcr/" + escape(name) + "/flush", "POST", null, request, Boolean.class);
    }
}
