/*
 * Creates a CDC replication over REST. execute copies the input into a Replication model, sends it
 * through a CdcManagementApi built on the factory's client for the input's URL, and wraps the
 * outcome in a CallOutput. A server conflict becomes AlreadyExistsException, and every other
 * ApiException or IllegalArgumentException becomes IgniteCliApiException carrying the URL.
 */
package org.renvano.internal.cli.call.cdc.replication;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.internal.cli.core.exception.handler.ConflictReason;
import org.apache.ignite.rest.client.model.Replication;
import org.apache.ignite.rest.client.model.ReplicationMode;
import org.renvano.internal.cli.core.exception.AlreadyExistsException;

/** Creates a CDC replication. */
@Singleton
public class CreateReplicationCall implements Call<CreateCdcReplicationCallInput, String> {
    /**
     * The only field, so this singleton keeps no state between calls.
     */
    private final ApiClientFactory apiClientFactory;

    public CreateReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(CreateCdcReplicationCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // Without --mode the replication reads all data, as the command's help says.
            Replication replication = new Replication().name(input.name()).sinkName(input.sinkName()).sourceName(input.sourceName())
                    .mode(input.mode() == null ? ReplicationMode.ALL : input.mode()).executionNodes(input.executionNodes());
            // A new API wrapper is built for each call, so different URLs can be targeted through
            // the same instance.
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).createReplication(replication);
            // The message names the replication, e.g. name orders gives Replication orders
            // created.
            return DefaultCallOutput.success("Replication " + input.name() + " created.");
        } catch (IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        } catch (ApiException e) {
            // Only a domain conflict maps to AlreadyExistsException; any other ApiException falls
            // to the generic wrapper below.
            if (ConflictReason.isDomainConflict(e)) {
                return DefaultCallOutput.failure(new AlreadyExistsException(e));
            } else {
                return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
            }
        }
    }
}
