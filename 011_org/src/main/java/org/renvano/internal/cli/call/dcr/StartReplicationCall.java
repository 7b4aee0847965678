/*
 * Starts a named replication on the cluster and then reports its status. The start request carries
 * the all-tables flag, the table list and the schema name from StartStopReplicationCallInput. A
 * true reply leads to a second REST round trip through the injected ReplicationStatusCall, whose
 * output is returned as it is. A false reply becomes an IgniteCliException failure, and
 * ApiException or IllegalArgumentException thrown while starting becomes an IgniteCliApiException
 * failure with the URL.
 */
package org.renvano.internal.cli.call.dcr;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DcrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ReplicationInfo;
import org.apache.ignite.rest.client.model.StartStopReplicationRequest;

/** Call to start a replication. */
@Singleton
public class StartReplicationCall implements Call<StartStopReplicationCallInput, ReplicationInfo> {

    /**
     * Reused after a successful start, so the caller gets the replication's state rather than a
     * bare flag.
     */
    private final ReplicationStatusCall statusCall;
    private final ApiClientFactory apiClientFactory;

    public StartReplicationCall(ReplicationStatusCall statusCall, ApiClientFactory apiClientFactory) {
        this.statusCall = statusCall;
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<ReplicationInfo> execute(StartStopReplicationCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The call does not check whether allTables and tables agree; both are sent along with
            // the schema and left for the server to interpret.
            boolean success = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .startReplication(
                            input.replicationName(),
                            new StartStopReplicationRequest().allTables(input.allTables())
                                    .tables(input.tables())
                                    .schemaName(input.schema())
                    );
            if (success) {
                // If the start succeeds but the status read fails, the caller receives that
                // failure. ReplicationStatusCall catches its own exceptions, so the catch below
                // only sees errors from the start request.
                return statusCall.execute(replicationNameInput(input));
            } else {
                // A false reply means the server refused without an exception, so no status is
                // fetched.
                return DefaultCallOutput.failure(new IgniteCliException(
                        "Failed to start replication " + input.replicationName() + "."));
            }
        } catch (ApiException | IllegalArgumentException e) {
            // Covers client creation and the start request.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }

    /**
     * Copies only the name and URL, because schema and table selection are not needed to read
     * status.
     */
    private static ReplicationNameCallInput replicationNameInput(StartStopReplicationCallInput input) {
        return ReplicationNameCallInput.builder()
                .replicationName(input.replicationName())
                .clusterUrl(input.clusterUrl())
                .build();
    }
}
