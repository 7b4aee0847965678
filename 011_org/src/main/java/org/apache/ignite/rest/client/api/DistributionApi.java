/*
 * Wraps the distribution routes that reset zone distribution and balance leases across nodes. Each
 * one sends a JSON POST through the shared ApiClient and keeps nothing from the reply.
 */
package org.apache.ignite.rest.client.api;

import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.model.ResetDistributionRequest;

/** Distribution routes, {@code /management/v1/distribution}. */
public class DistributionApi {
    /**
     * Builds and executes both requests; the no-argument constructor uses the default client from
     * Configuration.
     */
    private final ApiClient localVarApiClient;

    public DistributionApi() {
        this(Configuration.getDefaultApiClient());
    }

    public DistributionApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /** POST /management/v1/distribution/reset: resets the distribution of the zones. */
    public void reset(ResetDistributionRequest resetDistributionRequest) throws ApiException {
        // Executes without a return type, so the method keeps nothing from the response and
        // returns void.
        localVarApiClient.execute(localVarApiClient.buildCall("/management/v1/distribution/reset", "POST", null,
                resetDistributionRequest, "application/json"));
    }

    /** POST /management/v1/distribution/balance-leases: balances the leases over the nodes. */
    public void balanceLeases() throws ApiException {
        // Sends no body, since the route takes no arguments.
        localVarApiClient.execute(localVarApiClient.buildCall("/management/v1/distribution/balance-leases", "POST", null, null,
                "application/json"));
    }
}
