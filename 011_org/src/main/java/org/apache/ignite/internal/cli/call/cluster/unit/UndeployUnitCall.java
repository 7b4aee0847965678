/*
 * Removes one version of a unit through the deployment REST API at the input's URL, then refreshes
 * the units registry. The refresh sits after the API call in the same try block, so it runs only
 * when undeployment did not throw. Failures from client creation or the request become a failure
 * output with the URL.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DeploymentApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Undeploys a unit version. */
@Singleton
public class UndeployUnitCall implements Call<UndeployUnitCallInput, String> {
    private final ApiClientFactory clientFactory;

    private final UnitsRegistry unitsRegistry;

    public UndeployUnitCall(ApiClientFactory clientFactory, UnitsRegistry unitsRegistry) {
        this.clientFactory = clientFactory;
        this.unitsRegistry = unitsRegistry;
    }

    @Override
    public CallOutput<String> execute(UndeployUnitCallInput input) {
        try {
            new DeploymentApi(clientFactory.getClient(input.clusterUrl())).undeployUnit(input.id(), input.version());
            // Keeps the registry in step with the cluster; skipped when undeployUnit throws.
            unitsRegistry.refresh();
            return DefaultCallOutput.success("Unit was undeployed successfully");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
