/*
 * Starts a snapshot restoration through the cluster's REST API. execute wraps a factory client
 * with the same raised read timeout as creation and copies the snapshot ID, table and structure
 * names, force flag, decryption provider and source into a RestoreCommand. It reports the
 * operation ID the server returns, and an ApiException becomes a failure output that names the
 * URL.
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
import org.apache.ignite.rest.client.model.RestoreCommand;

/**
 * Implementation of {@link Call} for restoring snapshot REST endpoint.
 */
@Singleton
public class SnapshotRestoreCall implements Call<SnapshotRestoreCallInput, String> {

    private final ApiClientFactory clientFactory;

    public SnapshotRestoreCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<String> execute(SnapshotRestoreCallInput input) {
        SnapshotManagementApi client = new SnapshotManagementApi(clientFactory.getClient(input.clusterUrl()).setReadTimeout(45000));

        try {
            RestoreCommand restoreCommand = new RestoreCommand()
                    .snapshotId(input.snapshotId())
                    .tableNames(input.tableNames())
                    .structureNames(input.structureNames())
                    .force(input.force())
                    .decryptionProvider(input.decryptionProvider())
                    .source(input.source());
            // The returned ID identifies the restore operation, which the message reports as
            // started rather than finished.
            UUID operationId = client.restore(restoreCommand);
            return DefaultCallOutput.success("Snapshot restoration has been started, operation ID " + operationId);
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
