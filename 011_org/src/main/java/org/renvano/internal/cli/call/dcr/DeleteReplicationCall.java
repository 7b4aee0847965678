/*
 * Asks the cluster to delete the named replication and turns the boolean reply into a message for
 * the user. A true reply gives a success string and a false reply gives a failure with
 * IgniteCliException. An ApiException or IllegalArgumentException thrown inside the try gives a
 * failure with IgniteCliApiException, tied to the cluster URL.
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

/** Call to delete a replication. */
@Singleton
public class DeleteReplicationCall implements Call<ReplicationNameCallInput, String> {

    private final ApiClientFactory apiClientFactory;

    public DeleteReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(ReplicationNameCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // The server's answer is only a boolean, so the message text is built here from the
            // input name.
            boolean success = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .deleteReplication(input.replicationName());
            if (success) {
                return DefaultCallOutput.success("Replication " + input.replicationName() + " was deleted.");
            } else {
                // A false reply is not an API error, so it is wrapped as a plain
                // IgniteCliException without the URL.
                return DefaultCallOutput.failure(new IgniteCliException(
                        "Replication " + input.replicationName() + " was not deleted."));
            }
        } catch (ApiException | IllegalArgumentException e) {
            // Both exception types map to the same failure shape that the other replication calls
            // use.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
