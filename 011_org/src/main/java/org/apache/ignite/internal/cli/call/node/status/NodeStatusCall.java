/*
 * Reads a node's state through the REST management API and turns it into a NodeStatus made of the
 * node's name and the State looked up from the reported state string, or into a failure output
 * that wraps the error with the node URL.
 */
package org.apache.ignite.internal.cli.call.node.status;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.NodeState;

/** Asks a node for its name and state. */
@Singleton
public class NodeStatusCall implements Call<UrlCallInput, NodeStatus> {
    private final ApiClientFactory clientFactory;

    public NodeStatusCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<NodeStatus> execute(UrlCallInput input) {
        try {
            NodeState nodeState = new NodeManagementApi(clientFactory.getClient(input.getUrl())).nodeState();
            // The state string is mapped with State.valueOf; any IllegalArgumentException raised
            // in the try, from this lookup or from the client, ends up in the catch below as a
            // failed output.
            return DefaultCallOutput.success(new NodeStatus(nodeState.getName(), State.valueOf(nodeState.getState())));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
