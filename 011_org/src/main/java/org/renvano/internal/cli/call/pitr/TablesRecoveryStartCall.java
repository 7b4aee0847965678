/*
 * Starts a tables recovery. It builds a TablesRecoveryRequest from the input's table list and
 * optional Instant, sends it through PitrApi on the factory's client for the input's URL, and
 * returns a message that carries the recovery ID from the response. An ApiException or
 * IllegalArgumentException becomes a failure wrapping IgniteCliApiException with the URL.
 */
package org.renvano.internal.cli.call.pitr;

import jakarta.inject.Singleton;
import java.time.ZoneOffset;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.PitrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.TablesRecoveryRequest;

/** Starts a recovery of tables; gives the ID of the recovery. */
@Singleton
public class TablesRecoveryStartCall implements Call<TablesRecoveryStartCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public TablesRecoveryStartCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(TablesRecoveryStartCallInput input) {
        try {
            TablesRecoveryRequest request = new TablesRecoveryRequest().tables(input.tables())
                    .timestamp(input.timestamp() == null ? null : input.timestamp().atOffset(ZoneOffset.UTC));
            // If the response has no ID, concatenation turns it into the text null, giving
            // Recovery started, ID: null.
            String id = new PitrApi(apiClientFactory.getClient(input.clusterUrl())).recoverTables(request).getRecoveryId();
            return DefaultCallOutput.success("Recovery started, ID: " + id);
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
