/*
 * Fetches all replications from the cluster at the input URL and returns the list as a success
 * output. Only the URL is used, to choose the client. ApiException or IllegalArgumentException
 * thrown inside the try becomes a failure that carries the URL.
 */
package org.renvano.internal.cli.call.dcr;

import jakarta.inject.Singleton;

import java.util.List;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DcrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ReplicationInfo;

/** Call to list replications. */
@Singleton
public class ListReplicationCall implements Call<ListReplicationCallInput, List<ReplicationInfo>> {

    /**
     * The only field; the singleton keeps no per-request state.
     */
    private final ApiClientFactory apiClientFactory;

    public ListReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<List<ReplicationInfo>> execute(ListReplicationCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // listReplications takes no arguments, so the input adds nothing beyond the client
            // URL; the list is returned without filtering.
            List<ReplicationInfo> replicationInfos = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .listReplications();
            return DefaultCallOutput.success(replicationInfos);
        } catch (ApiException | IllegalArgumentException e) {
            // Wraps the cause together with the cluster URL, in the same shape as the sibling
            // calls.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }

}
