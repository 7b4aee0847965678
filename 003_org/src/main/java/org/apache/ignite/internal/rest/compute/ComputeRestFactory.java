/*
 * Exposes the compute instance passed in at construction as a singleton bean that the
 * dependency-injection context can supply to REST controllers, and lets cleanResources drop that
 * held reference.
 */
package org.apache.ignite.internal.rest.compute;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.compute.IgniteComputeInternal;
import org.apache.ignite.internal.rest.RestFactory;

/**
 * Provide specified ignite compute instance for REST controllers.
 */
@Factory
public class ComputeRestFactory implements RestFactory {
    private IgniteComputeInternal compute;

    public ComputeRestFactory(IgniteComputeInternal compute) {
        this.compute = compute;
    }

    @Bean
    @Singleton
    public IgniteComputeInternal computeComponent() {
        return compute;
    }

    public void cleanResources() {
        // From here on, computeComponent returns null.
        compute = null;
    }
}
