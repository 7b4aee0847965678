/*
 * Publishes the DistributionZoneManager passed to the constructor as a singleton bean for the data
 * nodes controller. cleanResources drops the reference.
 */
package org.apache.ignite.internal.rest.zone;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.rest.RestFactory;

/** Hands the distribution zone manager to the data nodes controller. */
@Factory
public class DataNodesRestFactory implements RestFactory {
    /**
     * Not final because cleanResources clears it.
     */
    private DistributionZoneManager distributionZoneManager;

    public DataNodesRestFactory(DistributionZoneManager distributionZoneManager) {
        this.distributionZoneManager = distributionZoneManager;
    }

    @Bean
    @Singleton
    public DistributionZoneManager distributionZoneManager() {
        return distributionZoneManager;
    }

    @Override
    public void cleanResources() {
        distributionZoneManager = null;
    }
}
