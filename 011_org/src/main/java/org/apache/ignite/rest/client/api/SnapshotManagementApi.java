/*
 * Client of the node's snapshot routes: every method appends a relative route to PATH and goes
 * through call. call builds and runs the request on the ApiClient given at construction, or on
 * Configuration's default at that moment, and parses the JSON answer. create, restore and delete
 * post the command object as a JSON body and read back a UUID. The list and operation queries use
 * GET and read a JSON array through a Gson TypeToken. No state is kept between calls besides the
 * client.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;
import org.apache.ignite.rest.client.model.CreateCommand;
import org.apache.ignite.rest.client.model.DeleteCommand;
import org.apache.ignite.rest.client.model.RestoreCommand;
import org.apache.ignite.rest.client.model.SnapshotListItem;
import org.apache.ignite.rest.client.model.SnapshotOperation;

/** Client of the node's snapshot API ({@code /management/v1/snapshot}). */
public class SnapshotManagementApi {
    /**
     * Ends with a slash, so routes passed to call must not start with one: "create" gives
     * /management/v1/snapshot/create.
     */
    private static final String PATH = "/management/v1/snapshot/";

    private final ApiClient localVarApiClient;

    public SnapshotManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public SnapshotManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    private <T> T call(String path, String method, List<Pair> query, Object body, Type type) throws ApiException {
        // Joins PATH and the route here; ApiClient then puts its base path in front of both.
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(PATH + path, method, query, body, "application/json"), type).getData();
    }

    /** Starts creating a snapshot; returns the snapshot id. */
    public UUID create(CreateCommand command) throws ApiException {
        return call("create", "POST", null, command, UUID.class);
    }

    /** Starts restoring a snapshot; returns the operation id. */
    public UUID restore(RestoreCommand command) throws ApiException {
        return call("restore", "POST", null, command, UUID.class);
    }

    /** Starts deleting a snapshot; returns the operation id. */
    public UUID delete(DeleteCommand command) throws ApiException {
        return call("delete", "POST", null, command, UUID.class);
    }

    public List<SnapshotOperation> getOperations() throws ApiException {
        // The anonymous TypeToken subclass keeps the element type at run time, so Gson builds
        // SnapshotOperation objects instead of maps.
        return call("operations", "GET", null, null, new TypeToken<List<SnapshotOperation>>() {}.getType());
    }

    public List<SnapshotOperation> getOperation(UUID operationId, boolean allNodes) throws ApiException {
        // The UUID goes into the path through its toString, and allNodes is always sent, as "true"
        // or "false".
        return call("operations/" + operationId, "GET", List.of(new Pair("allNodes", String.valueOf(allNodes))), null,
                new TypeToken<List<SnapshotOperation>>() {}.getType());
    }

    /** Lists the snapshots at the snapshot URIs, or at the one named. */
    public List<SnapshotListItem> getList(boolean showNodeNames, boolean showTableNames, boolean showSnapshotUri, String snapshotUriName)
            throws ApiException {
        // Copied into an ArrayList because List.of is immutable and the optional parameter may be
        // appended below.
        List<Pair> query = new ArrayList<>(List.of(new Pair("showNodeNames", String.valueOf(showNodeNames)),
                new Pair("showTableNames", String.valueOf(showTableNames)), new Pair("showSnapshotUri", String.valueOf(showSnapshotUri))));
        if (snapshotUriName != null) {
            query.add(new Pair("snapshotUriName", snapshotUriName));
        }
        return call("list", "GET", query, null, new TypeToken<List<SnapshotListItem>>() {}.getType());
    }
}
