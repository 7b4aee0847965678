/*
 * Asks a node for its version through the REST management API and returns the NodeVersion as
 * received, or a failure output that wraps the error with the node URL.
 */
package org.apache.ignite.internal.cli.call.node.version;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.rest.api.node.NodeVersion;
import org.apache.ignite.rest.client.api.NodeManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Asks a node for its build version. */
@Singleton
public class NodeVersionCall implements Call<UrlCallInput, NodeVersion> {
    private final ApiClientFactory clientFactory;

    public NodeVersionCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<NodeVersion> execute(UrlCallInput input) {
        try {
            // A new client is obtained for the URL on every call, and the version object is passed
            // through without any change.
            return DefaultCallOutput.success(new NodeManagementApi(clientFactory.getClient(input.getUrl())).nodeVersion());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
