package org.apache.ignite.internal.rest.recovery;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;

/**
 * Disaster recovery related beans factory.
 */
@Factory
public class DisasterRecoveryFactory implements RestFactory {
    private DisasterRecoveryManager disasterRecoveryManager;

    public DisasterRecoveryFactory(DisasterRecoveryManager disasterRecoveryManager) {
        this.disasterRecoveryManager = disasterRecoveryManager;
    }

    /** Publishes the node's disaster recovery manager as a singleton bean for the controllers' constructors. */
    @Bean
    @Singleton
    public DisasterRecoveryManager disasterRecoveryManager() {
        return disasterRecoveryManager;
    }

    @Override
    public void cleanResources() {
        disasterRecoveryManager = null;
    }
}
