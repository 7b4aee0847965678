/*
 * Reads configuration text from the node at the input's URL and wraps it in JsonString. A null
 * selector fetches the whole cluster configuration, and any other selector fetches only that path.
 * An ApiException or IllegalArgumentException from the request becomes a failure output with the
 * URL.
 */
package org.apache.ignite.internal.cli.call.configuration;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.ClusterConfigurationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Shows the cluster configuration. */
@Singleton
public class ClusterConfigShowCall implements Call<ClusterConfigShowCallInput, JsonString> {
    private final ApiClientFactory clientFactory;

    public ClusterConfigShowCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<JsonString> execute(ClusterConfigShowCallInput input) {
        // Built before the try block, so an exception while building the client propagates to the
        // caller instead of becoming a failure output.
        ClusterConfigurationApi client = new ClusterConfigurationApi(clientFactory.getClient(input.getClusterUrl()));
        try {
            // Only null selects the full configuration; an empty string is not null, so it goes to
            // the by-path request.
            String config = input.getSelector() == null ? client.getClusterConfiguration()
                    : client.getClusterConfigurationByPath(input.getSelector());
            return DefaultCallOutput.success(JsonString.fromString(config));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getClusterUrl()));
        }
    }
}
