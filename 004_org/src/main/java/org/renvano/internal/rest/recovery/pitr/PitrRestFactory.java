/*
 * Micronaut factory publishing the constructor-supplied PitrService as a singleton bean, which the
 * container injects into PitrApiController; cleanResources drops the held reference.
 */
package org.renvano.internal.rest.recovery.pitr;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;

/**
 * PITR REST factory.
 */
@Factory
public class PitrRestFactory implements RestFactory {
    private PitrService pitrService;

    public PitrRestFactory(PitrService pitrService) {
        this.pitrService = pitrService;
    }

    @Singleton
    @Bean
    public PitrService pitrService() {
        return pitrService;
    }

    @Override
    public void cleanResources() {
        // After this, pitrService() returns null.
        pitrService = null;
    }
}
