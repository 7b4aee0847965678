/*
 * Lists the deployment units on a node through the REST deployment API, filtered by the unit id,
 * version and statuses taken from the input, and returns the list of unit statuses or a failure
 * output that wraps the error with the node URL.
 */
package org.apache.ignite.internal.cli.call.node.unit;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import java.util.List;
import org.apache.ignite.internal.cli.call.unit.ListUnitCallInput;
import org.apache.ignite.rest.client.api.DeploymentApi;
import org.apache.ignite.rest.client.model.UnitStatus;

/** Lists the units of the node. */
@Singleton
public class NodeListUnitCall implements Call<ListUnitCallInput, List<UnitStatus>> {
    private final ApiClientFactory clientFactory;

    public NodeListUnitCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<List<UnitStatus>> execute(ListUnitCallInput input) {
        try {
            // All three filters are passed straight to listNodeStatuses; none of them is checked
            // or defaulted here, and a new client is obtained for the URL on every call.
            return DefaultCallOutput.success(new DeploymentApi(clientFactory.getClient(input.url()))
                    .listNodeStatuses(input.unitId(), input.version(), input.statuses()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.url()));
        }
    }
}
