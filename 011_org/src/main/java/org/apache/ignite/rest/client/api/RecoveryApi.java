package org.apache.ignite.rest.client.api;

import java.lang.reflect.Type;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.invoker.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.rest.client.model.GlobalZonePartitionStatesResponse;
import org.apache.ignite.rest.client.model.LocalZonePartitionStatesResponse;
import org.apache.ignite.rest.client.model.ResetZonePartitionsRequest;
import org.apache.ignite.rest.client.model.RestartZonePartitionsRequest;

/** Disaster recovery routes of zone partitions, {@code /management/v1/recovery}. */
public class RecoveryApi {
    private final ApiClient localVarApiClient;

    public RecoveryApi() {
        this(Configuration.getDefaultApiClient());
    }

    public RecoveryApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    private <T> T call(String path, String method, java.util.List<Pair> query, Object body, String contentType, Type type)
            throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall("/management/v1/recovery" + path, method, query, body, contentType), type).getData();
    }

    /** POST zone/partitions/reset: resets the partitions of a zone. */
    public void resetZonePartitions(ResetZonePartitionsRequest request) throws ApiException {
        call("/zone/partitions/reset", "POST", null, request, "application/json", null);
    }

    /** POST zone/partitions/restart: restarts the partitions of a zone. */
    public void restartZonePartitions(RestartZonePartitionsRequest request) throws ApiException {
        call("/zone/partitions/restart", "POST", null, request, "application/json", null);
    }

    /** POST zone/partitions/restartWithCleanup: restarts the partitions of a zone after cleaning their storages. */
    public void restartZonePartitionsWithCleanup(RestartZonePartitionsRequest request) throws ApiException {
        call("/zone/partitions/restartWithCleanup", "POST", null, request, "application/json", null);
    }

    /** GET zone/state/local: the states of zone partitions on the nodes. */
    public LocalZonePartitionStatesResponse getZoneLocalPartitionStates(List<String> zoneNames, List<String> nodeNames,
            List<Integer> partitionIds) throws ApiException {
        return call("/zone/state/local", "GET", query("zoneNames", zoneNames, "nodeNames", nodeNames, "partitionIds", partitionIds), null,
                "application/json", LocalZonePartitionStatesResponse.class);
    }

    /** GET zone/state/global: the states of zone partitions in the cluster. */
    public GlobalZonePartitionStatesResponse getZoneGlobalPartitionStates(List<String> zoneNames, List<Integer> partitionIds)
            throws ApiException {
        return call("/zone/state/global", "GET", query("zoneNames", zoneNames, "partitionIds", partitionIds), null, "application/json",
                GlobalZonePartitionStatesResponse.class);
    }

    /** Query parameters of name/list pairs, a list given as comma-separated values. */
    private static List<Pair> query(Object... namesAndValues) {
        List<Pair> query = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            List<?> values = (List<?>) namesAndValues[i + 1];
            if (values != null && !values.isEmpty()) {
                query.add(new Pair((String) namesAndValues[i], values.stream().map(String::valueOf).collect(Collectors.joining(","))));
            }
        }
        return query;
    }
}
