/*
 * Fetches partition states from the recovery REST API of the node at the input's URL and lays them
 * out as a table. The input's local flag picks the query. Local states are per node, filtered by
 * zones, nodes and partitions. Global states are filtered by zones and partitions only. Either way
 * each state is flattened into one shared cell list, in the order of the header list that goes
 * with it.
 */
package org.apache.ignite.internal.cli.call.recovery.states;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.api.RecoveryApi;

/** Gives the local (on each node) or global states of zone partitions as a table. */
@Singleton
public class PartitionStatesCall implements Call<PartitionStatesCallInput, Table> {
    private final ApiClientFactory clientFactory;

    public PartitionStatesCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<Table> execute(PartitionStatesCallInput input) {
        try {
            RecoveryApi api = new RecoveryApi(clientFactory.getClient(input.clusterUrl()));
            // Cells are stored flat, row after row; for example, two local states give eight
            // cells, each group of four in header order: node, zone, partition, state.
            List<Object> cells = new ArrayList<>();
            // The local branch returns here, so the global query below runs only when local is
            // false.
            if (input.local()) {
                api.getZoneLocalPartitionStates(input.zoneNames(), input.nodeNames(), input.partitionIds()).states().forEach(s ->
                        cells.addAll(List.of(s.nodeName(), s.zoneName(), s.partitionId(), s.state())));
                return DefaultCallOutput.success(new Table<>(List.of("Node name", "Zone name", "Partition ID", "State"), cells));
            }
            // The input's node names are not sent on this path, so they have no effect on global
            // states.
            api.getZoneGlobalPartitionStates(input.zoneNames(), input.partitionIds()).states().forEach(s ->
                    cells.addAll(List.of(s.zoneName(), s.partitionId(), s.state())));
            return DefaultCallOutput.success(new Table<>(List.of("Zone name", "Partition ID", "State"), cells));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
