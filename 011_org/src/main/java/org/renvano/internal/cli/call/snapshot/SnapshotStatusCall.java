/*
 * Fetches snapshot operations from a node's REST API and lays them out as a seven-column table for
 * the CLI. execute builds a client for the input URL, asks for all operations when no operation ID
 * is given or for that one operation otherwise, then flattens each operation into seven cells. API
 * errors and illegal-argument errors come back as a failed output rather than being thrown.
 */
package org.renvano.internal.cli.call.snapshot;

import jakarta.inject.Singleton;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.api.SnapshotManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.SnapshotOperation;

/** Shows snapshot operations: all of them, or one (with each node's state if asked). */
@Singleton
public class SnapshotStatusCall implements Call<SnapshotStatusCallInput, Table> {
    private final ApiClientFactory clientFactory;

    public SnapshotStatusCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<Table> execute(SnapshotStatusCallInput input) {
        try {
            SnapshotManagementApi client = new SnapshotManagementApi(clientFactory.getClient(input.clusterUrl()));

            // A null ID selects the full list; allNodes is sent only together with an ID, so it
            // has no effect when listing everything.
            List<SnapshotOperation> operations = input.operationId() == null
                    ? client.getOperations()
                    : client.getOperation(input.operationId(), input.allNodes());

            // Each operation adds exactly seven strings in header order, so two operations give
            // fourteen cells. A missing snapshot ID, node name or description becomes an empty
            // string, which keeps the count at seven per operation. Start time is turned from
            // epoch milliseconds into an ISO-8601 UTC instant string, so 0 becomes
            // 1970-01-01T00:00:00Z.
            @SuppressWarnings({"unchecked", "rawtypes"})
            Table<String> table = new Table(
                    List.of("Operation ID", "Operation", "Status", "Start time", "Snapshot ID", "Node", "Description"),
                    operations.stream().flatMap(op -> java.util.stream.Stream.of(
                            String.valueOf(op.getOperationId()), op.getOperation(), op.getStatus(),
                            Instant.ofEpochMilli(op.getStartTimeEpochMilli()).toString(),
                            op.getTargetSnapshotId() == null ? "" : op.getTargetSnapshotId().toString(),
                            op.getNodeName() == null ? "" : op.getNodeName(),
                            op.getDescription() == null ? "" : op.getDescription())).collect(Collectors.toList())
            );

            return DefaultCallOutput.success(table);
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
