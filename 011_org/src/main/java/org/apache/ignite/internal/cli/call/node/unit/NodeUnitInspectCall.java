/*
 * Fetches the folder contents of one unit version on a node through the REST deployment API and
 * returns them, or returns a failure output that wraps the error with the node URL.
 */
package org.apache.ignite.internal.cli.call.node.unit;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.internal.cli.call.unit.UnitInspectCallInput;
import org.apache.ignite.rest.client.api.DeploymentApi;
import org.apache.ignite.rest.client.model.UnitFolder;

/** Gives the files of a unit version on the node. */
@Singleton
public class NodeUnitInspectCall implements Call<UnitInspectCallInput, UnitFolder> {
    private final ApiClientFactory clientFactory;

    public NodeUnitInspectCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<UnitFolder> execute(UnitInspectCallInput input) {
        try {
            // The unit id and version are passed unchanged to unitContent; neither is checked
            // here, and a new client is obtained for the URL on every call.
            return DefaultCallOutput.success(new DeploymentApi(clientFactory.getClient(input.url())).unitContent(input.unitId(), input.version()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.url()));
        }
    }
}
