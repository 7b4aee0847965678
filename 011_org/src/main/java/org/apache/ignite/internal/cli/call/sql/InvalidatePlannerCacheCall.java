/*
 * Clears the SQL query plan cache through the SQL REST API of the node at the input's URL. It
 * returns a fixed success message, or a failure that wraps the error together with that URL. The
 * singleton holds only the client factory and asks it for a client on each execute.
 */
package org.apache.ignite.internal.cli.call.sql;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.SqlApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Invalidates the SQL planner cache. */
@Singleton
public class InvalidatePlannerCacheCall implements Call<InvalidatePlannerCacheCallInput, String> {
    private final ApiClientFactory clientFactory;

    public InvalidatePlannerCacheCall(ApiClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public CallOutput<String> execute(InvalidatePlannerCacheCallInput input) {
        try {
            // The table list is passed as given, null included, since the input marks it nullable.
            new SqlApi(clientFactory.getClient(input.clusterUrl())).clearCache(input.tables());
            return DefaultCallOutput.success("Successfully cleared SQL query plan cache.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
