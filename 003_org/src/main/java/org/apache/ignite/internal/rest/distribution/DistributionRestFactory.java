/*
 * Exposes the placement driver given to its constructor as a singleton bean, so it can be injected
 * elsewhere, such as into the controller's constructor; cleanResources drops the factory's own
 * reference.
 */
package org.apache.ignite.internal.rest.distribution;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.rest.RestFactory;

/**
 * Distribution REST factory.
 */
@Factory
public class DistributionRestFactory implements RestFactory {
    private PlacementDriver placementDriver;

    /**
     * Constructor.
     *
     * @param placementDriver Placement driver.
     */
    public DistributionRestFactory(PlacementDriver placementDriver) {
        this.placementDriver = placementDriver;
    }

    /**
     * Returns instance of placement driver.
     */
    @Bean
    @Singleton
    public PlacementDriver placementDriver() {
        // Returns null once cleanResources has run.
        return placementDriver;
    }

    @Override
    public void cleanResources() {
        // Clears only this field; objects already given the driver keep their own references.
        placementDriver = null;
    }
}
