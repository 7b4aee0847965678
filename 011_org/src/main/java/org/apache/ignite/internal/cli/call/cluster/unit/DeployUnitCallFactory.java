/*
 * Creates a new asynchronous deploy call for each progress tracker, handing it the API client
 * factory and units registry this singleton keeps from construction.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.AsyncCall;
import org.apache.ignite.internal.cli.core.call.AsyncCallFactory;
import org.apache.ignite.internal.cli.core.call.ProgressTracker;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/** Factory for deploy unit calls. */
@Singleton
public class DeployUnitCallFactory implements AsyncCallFactory<DeployUnitCallInput, String> {
    private final ApiClientFactory factory;

    private final UnitsRegistry unitsRegistry;

    /** Constructor. */
    public DeployUnitCallFactory(ApiClientFactory factory, UnitsRegistry unitsRegistry) {
        this.factory = factory;
        this.unitsRegistry = unitsRegistry;
    }

    @Override
    public AsyncCall<DeployUnitCallInput, String> create(ProgressTracker tracker) {
        // The tracker passed here is specific to this call, while the client factory and units
        // registry are shared by every call this factory creates.
        return new DeployUnitCall(tracker, factory, unitsRegistry);
    }
}
