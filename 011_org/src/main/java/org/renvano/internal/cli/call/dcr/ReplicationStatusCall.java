/*
 * Reads the current state of one replication by name and returns it as ReplicationInfo.
 * StartReplicationCall and StopReplicationCall also run it after a successful start or stop and
 * return its output unchanged, so its success and failure shapes become theirs too.
 */
package org.renvano.internal.cli.call.dcr;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DcrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ReplicationInfo;

/** Call to see a replication status. */
@Singleton
public class ReplicationStatusCall implements Call<ReplicationNameCallInput, ReplicationInfo> {

    /**
     * The only field; this instance is injected into the start and stop calls and reused there.
     */
    private final ApiClientFactory apiClientFactory;

    public ReplicationStatusCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<ReplicationInfo> execute(ReplicationNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The name is passed to showReplication as it is, through a DcrApi built for this one
            // execution.
            ReplicationInfo replicationInfo = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .showReplication(input.replicationName());
            return DefaultCallOutput.success(replicationInfo);
        } catch (ApiException | IllegalArgumentException e) {
            // Both ApiException and IllegalArgumentException are turned into a failure here.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
