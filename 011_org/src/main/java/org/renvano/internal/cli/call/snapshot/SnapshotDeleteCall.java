/*
 * Asks the cluster's REST API to delete a snapshot by ID. execute wraps a factory client for the
 * input's URL, sends a DeleteCommand that holds only the snapshot ID, and turns the operation ID
 * the server returns into a success message; an ApiException becomes a failure output that names
 * the URL.
 */
package org.renvano.internal.cli.call.snapshot;

import jakarta.inject.Singleton;

import java.util.UUID;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.SnapshotManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.DeleteCommand;

/**
 * Implementation of {@link Call} for deleting snapshot REST endpoint.
 */
@Singleton
public class SnapshotDeleteCall implements Call<SnapshotDeleteCallInput, String> {

    private final ApiClientFactory clientFactory;

    public SnapshotDeleteCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<String> execute(SnapshotDeleteCallInput input) {
        // The factory's client is used as returned, without the longer read timeout that create
        // and restore set.
        SnapshotManagementApi client = new SnapshotManagementApi(clientFactory.getClient(input.clusterUrl()));

        try {
            UUID operationId = client.delete(new DeleteCommand()
                    .snapshotId(input.snapshotId())
            );
            return DefaultCallOutput.success("Snapshot deletion has been started, operation ID " + operationId);
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
