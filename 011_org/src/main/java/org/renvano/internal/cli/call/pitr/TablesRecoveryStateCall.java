/*
 * Fetches the state of one tables recovery from the node at the input's URL by the input's
 * operation ID, then repackages it into a TablesRecoveryStateCallOutput through that class's
 * builder. An ApiException or IllegalArgumentException becomes a failure wrapping
 * IgniteCliApiException with the URL.
 */
package org.renvano.internal.cli.call.pitr;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.PitrApi;
import org.apache.ignite.rest.client.model.TablesRecoveryState;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Gives the state of a tables recovery. */
@Singleton
public class TablesRecoveryStateCall implements Call<TablesRecoveryStateCallInput, TablesRecoveryStateCallOutput> {
    private final ApiClientFactory apiClientFactory;

    public TablesRecoveryStateCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<TablesRecoveryStateCallOutput> execute(TablesRecoveryStateCallInput input) {
        try {
            // The operation ID is what TablesRecoveryStartCall reported as the recovery ID.
            TablesRecoveryState state = new PitrApi(apiClientFactory.getClient(input.clusterUrl())).getTablesRecoveryState(input.operationId());
            // The progress map and status are copied across as they are, so a null from the server
            // stays null in the output.
            return DefaultCallOutput.success(TablesRecoveryStateCallOutput.builder().progress(state.getRecoveryProgress()).status(state.getStatus()).build());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
