/*
 * Fetches the cluster's snapshot list over REST and renders it as a table for the CLI. execute
 * gets a client for the input's URL, and getList passes the input's display flags and source name
 * to the list endpoint. SnapshotListCallUtils then builds the headers and the flat cell list from
 * the same input so that their columns line up, and an ApiException becomes a failure output.
 */
package org.renvano.internal.cli.call.snapshot;

import jakarta.inject.Singleton;

import java.util.List;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.api.SnapshotManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.SnapshotListItem;

/**
 * Implementation of {@link Call} to get the snapshot list.
 */
@Singleton
public class SnapshotListCall implements Call<SnapshotListCallInput, Table> {

    private final ApiClientFactory clientFactory;

    public SnapshotListCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<Table> execute(SnapshotListCallInput input) {
        SnapshotManagementApi client = new SnapshotManagementApi(clientFactory.getClient(input.clusterUrl()));

        try {
            List<SnapshotListItem> list = getList(client, input);
            // Table is built raw, so the unchecked warning is suppressed for the assignment to
            // Table<String>.
            @SuppressWarnings({"unchecked"})
            Table<String> resultTable = new Table(
                    SnapshotListCallUtils.outputHeaders(input),
                    SnapshotListCallUtils.outputContent(input, list)
            );
            return DefaultCallOutput.success(resultTable);
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }

    private static List<SnapshotListItem> getList(SnapshotManagementApi client, SnapshotListCallInput input) throws ApiException {
        // Arguments go in the order node-names flag, table-names flag, URI flag, then the optional
        // source name, which may be null.
        return client.getList(input.isShowNodeNames(), input.isShowTableNames(), input.isShowSnapshotUri(), input.snapshotUriName());
    }

}
