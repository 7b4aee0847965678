/*
 * Publishes a SystemDisasterRecoveryManager built outside Micronaut as a singleton bean so REST
 * code can have it injected, and drops the reference on cleanResources; the bean method must run
 * before cleanup.
 */
package org.apache.ignite.internal.rest.recovery.system;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.disaster.system.SystemDisasterRecoveryManager;
import org.apache.ignite.internal.rest.RestFactory;

/**
 * System disaster recovery related beans factory.
 */
@Factory
public class SystemDisasterRecoveryFactory implements RestFactory {
    private SystemDisasterRecoveryManager systemDisasterRecoveryManager;

    public SystemDisasterRecoveryFactory(SystemDisasterRecoveryManager systemDisasterRecoveryManager) {
        this.systemDisasterRecoveryManager = systemDisasterRecoveryManager;
    }

    @Bean
    @Singleton
    public SystemDisasterRecoveryManager systemDisasterRecoveryManager() {
        return systemDisasterRecoveryManager;
    }

    /** {@inheritDoc} */
    @Override
    public void cleanResources() {
        // Stops the factory from keeping the manager reachable; any later call to
        // systemDisasterRecoveryManager() returns null.
        systemDisasterRecoveryManager = null;
    }
}
