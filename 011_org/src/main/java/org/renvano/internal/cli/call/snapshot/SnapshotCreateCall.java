/*
 * Starts a snapshot creation through the cluster's REST API. execute wraps a factory client for
 * the input's URL and copies the input's type, table and structure names, optional timestamp,
 * destination and encryption provider into a CreateCommand. The snapshot ID that comes back is
 * reported in a success message, and an ApiException becomes a failure output that names the URL.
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
import org.apache.ignite.rest.client.model.CreateCommand;
import org.apache.ignite.rest.client.model.SnapshotType;

/**
 * Implementation of {@link Call} for creating snapshot REST endpoint.
 */
@Singleton
public class SnapshotCreateCall implements Call<SnapshotCreateCallInput, String> {

    private final ApiClientFactory clientFactory;

    public SnapshotCreateCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<String> execute(SnapshotCreateCallInput input) {
        // The read timeout is set on the factory's client before it is wrapped; restore does the
        // same, while delete and list keep the factory's setting.
        SnapshotManagementApi client = new SnapshotManagementApi(clientFactory.getClient(input.clusterUrl()).setReadTimeout(45000));

        // Without a timestamp the epoch value stays null rather than zero.
        Long epochMilli = null;
        if (input.timestamp() != null) {
            epochMilli = input.timestamp().toEpochMilli();
        }
        try {
            // The input carries the server-side SnapshotType, so it is mapped to the client model
            // by constant name; the two enums must share names.
            UUID snapshotId = client.create(
                    new CreateCommand()
                            .snapshotType(SnapshotType.fromValue(input.snapshotType().name()))
                            .tableNames(input.tableNames())
                            .structureNames(input.structureNames())
                            .timestampEpochMilli(epochMilli)
                            .destination(input.destination())
                            .encryptionProvider(input.encryptionProvider())
            );
            return DefaultCallOutput.success("Snapshot has been started with ID " + snapshotId);
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
