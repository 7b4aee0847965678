/*
 * A Micronaut factory that publishes the DcrManager given to its constructor as a singleton bean,
 * so REST components such as DcrController can have it injected.
 */
package org.renvano.internal.rest.dcr;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.dcr.DcrManager;

@Factory
public class DcrRestFactory implements RestFactory {
    private DcrManager dcrManager;

    public DcrRestFactory(DcrManager dcrManager) {
        this.dcrManager = dcrManager;
    }

    @Bean
    @Singleton
    public DcrManager dcrManager() {
        return dcrManager;
    }

    @Override
    public void cleanResources() {
        // Drops the reference once the REST resources are released.
        dcrManager = null;
    }
}
