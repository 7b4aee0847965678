package org.renvano.internal.rest.cdc;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.cdc.api.CdcManager;

/**
 * Exposes the CdcManager handed in at construction as a singleton bean, so CdcController can have it injected.
 */
@Factory
public class CdcRestFactory implements RestFactory {
    private CdcManager cdcManager;

    public CdcRestFactory(CdcManager cdcManager) {
        this.cdcManager = cdcManager;
    }

    @Bean
    @Singleton
    public CdcManager cdcManager() {
        return cdcManager;
    }

    @Override
    public void cleanResources() {
        cdcManager = null;
    }
}
