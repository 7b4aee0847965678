/*
 * Reads a node's own configuration from the node configuration REST API at the input's node URL,
 * either whole when the selector is null or at one path otherwise, and wraps the text in
 * JsonString. It works like ClusterConfigShowCall but queries the node configuration instead of
 * the cluster configuration.
 */
package org.apache.ignite.internal.cli.call.configuration;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeConfigurationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Shows the node configuration. */
@Singleton
public class NodeConfigShowCall implements Call<NodeConfigShowCallInput, JsonString> {
    private final ApiClientFactory clientFactory;

    public NodeConfigShowCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<JsonString> execute(NodeConfigShowCallInput input) {
        // Built before the try block, so an exception while creating the client reaches the caller
        // instead of becoming a failure output.
        NodeConfigurationApi client = new NodeConfigurationApi(clientFactory.getClient(input.getNodeUrl()));
        try {
            // Only null selects the full configuration; any other selector string, even an empty
            // one, goes to the path request.
            String config = input.getSelector() == null ? client.getNodeConfiguration() : client.getNodeConfigurationByPath(input.getSelector());
            return DefaultCallOutput.success(JsonString.fromString(config));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getNodeUrl()));
        }
    }
}
