/*
 * Sends a configuration text to a node through its REST configuration API and turns the result
 * into a call output: either a fixed success message or a failure that carries the cause and the
 * node URL.
 */
package org.apache.ignite.internal.cli.call.configuration;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeConfigurationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Updates the node configuration. */
@Singleton
public class NodeConfigUpdateCall implements Call<NodeConfigUpdateCallInput, String> {
    private final ApiClientFactory clientFactory;

    public NodeConfigUpdateCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<String> execute(NodeConfigUpdateCallInput input) {
        try {
            // A client for the input's URL is obtained on every call, and the config string is
            // sent as given, with no parsing or check here.
            new NodeConfigurationApi(clientFactory.getClient(input.getNodeUrl())).updateNodeConfiguration(input.getConfig());
            return DefaultCallOutput.success("Node configuration updated. Restart the node to apply changes.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getNodeUrl()));
        }
    }
}
