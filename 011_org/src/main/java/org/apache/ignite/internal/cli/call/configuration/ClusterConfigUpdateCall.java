/*
 * Sends the input's configuration text to the cluster configuration update endpoint at the input's
 * URL and returns a fixed success message. The text is passed as given, with no local checks; a
 * rejected update or a bad URL comes back as a failure output carrying the URL.
 */
package org.apache.ignite.internal.cli.call.configuration;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.ClusterConfigurationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Updates the cluster configuration. */
@Singleton
public class ClusterConfigUpdateCall implements Call<ClusterConfigUpdateCallInput, String> {
    private final ApiClientFactory clientFactory;

    public ClusterConfigUpdateCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public DefaultCallOutput<String> execute(ClusterConfigUpdateCallInput input) {
        try {
            // Nothing from the response body is used; if the call returns without throwing, that
            // counts as success.
            new ClusterConfigurationApi(clientFactory.getClient(input.getClusterUrl())).updateClusterConfiguration(input.getConfig());
            return DefaultCallOutput.success("Cluster configuration was updated successfully");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getClusterUrl()));
        }
    }
}
