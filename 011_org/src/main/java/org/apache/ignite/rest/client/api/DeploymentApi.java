/*
 * Wraps the deployment REST routes. Unit statuses can be listed on the cluster or on one node with
 * optional filters, a unit version's file tree can be read, and a version can be undeployed. The
 * two list methods share a builder that assembles path and query with OkHttp's URL builder and
 * passes the finished string to the request helper. Single-unit routes escape each identifier as
 * its own path segment.
 */
package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import okhttp3.HttpUrl;
import org.apache.ignite.rest.client.model.DeploymentStatus;
import org.apache.ignite.rest.client.model.UnitFolder;
import org.apache.ignite.rest.client.model.UnitStatus;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** Deployment routes, {@code /management/v1/deployment}. */
public class DeploymentApi {
    /**
     * Builds and executes every request; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public DeploymentApi() {
        this(Configuration.getDefaultApiClient());
    }

    public DeploymentApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the call with no separate query list, because the list helper already embeds its
     * query string in path.
     */
    private <T> T call(String path, String method, Object body, String contentType, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(path, method, null, body, contentType), type).getData();
    }

    /**
     * Encodes value as one path segment through a throwaway URL, so a slash in an id or version
     * becomes %2F instead of a new segment.
     */
    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /**
     * Parses the route on a throwaway host and adds each filter only when it is non-null. For
     * example, unitId "u1", version "1.0" and two statuses give
     * /.../units/u1?version=1.0&statuses=<first name>&statuses=<second name>, with one statuses
     * parameter per enum constant in list order.
     */
    private List<UnitStatus> list(String path, String unitId, String version, List<DeploymentStatus> statuses) throws ApiException {
        // The host is a placeholder for parsing; only the encoded path and query are read back
        // below.
        HttpUrl.Builder url = HttpUrl.parse("http://x" + path).newBuilder();
        if (unitId != null) {
            // addPathSegment percent-encodes the id, matching what escape does for the other
            // routes.
            url.addPathSegment(unitId);
        }
        if (version != null) {
            url.addQueryParameter("version", version);
        }
        if (statuses != null) {
            statuses.forEach(s -> url.addQueryParameter("statuses", s.name()));
        }
        // encodedQuery is null when no filter was added, which drops the question mark so the path
        // is sent bare.
        String query = url.build().encodedQuery();
        return call(url.build().encodedPath() + (query == null ? "" : "?" + query), "GET", null, "application/json",
                new TypeToken<List<UnitStatus>>() {}.getType());
    }

    /** GET /management/v1/deployment/cluster/units[/{unitId}]: units of the cluster. */
    public List<UnitStatus> listClusterStatuses(String unitId, String version, List<DeploymentStatus> statuses) throws ApiException {
        return list("/management/v1/deployment/cluster/units", unitId, version, statuses);
    }

    /** GET /management/v1/deployment/node/units[/{unitId}]: units of the node. */
    public List<UnitStatus> listNodeStatuses(String unitId, String version, List<DeploymentStatus> statuses) throws ApiException {
        return list("/management/v1/deployment/node/units", unitId, version, statuses);
    }

    /** DELETE /management/v1/deployment/units/{unitId}/{unitVersion}: undeploys the version. */
    public void undeployUnit(String unitId, String unitVersion) throws ApiException {
        // Id and version are escaped separately, so each stays exactly one segment under /units.
        call("/management/v1/deployment/units/" + escape(unitId) + "/" + escape(unitVersion), "DELETE", null, "application/json", null);
    }

    /** GET /management/v1/deployment/node/units/structure/{unitId}/{unitVersion}: the files of the version. */
    public UnitFolder unitContent(String unitId, String unitVersion) throws ApiException {
        // The folder structure is read from the node's route and decoded into a UnitFolder.
        return call("/management/v1/deployment/node/units/structure/" + escape(unitId) + "/" + escape(unitVersion), "GET", null,
                "application/json", UnitFolder.class);
    }
}
