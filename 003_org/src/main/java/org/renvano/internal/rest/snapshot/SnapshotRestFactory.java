/*
 * Keeps the snapshot facade given to the constructor and publishes it as a singleton Micronaut
 * bean for the REST context to inject; cleanResources drops the reference afterwards.
 */
package org.renvano.internal.rest.snapshot;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.snapshots.SnapshotFacade;

/** Hands the node's snapshot facade (the licensed one) to the snapshot REST controller. */
@Factory
public class SnapshotRestFactory implements RestFactory {
    private SnapshotFacade snapshotFacade;

    public SnapshotRestFactory(SnapshotFacade snapshotFacade) {
        this.snapshotFacade = snapshotFacade;
    }

    @Bean
    @Singleton
    public SnapshotFacade snapshotFacade() {
        return snapshotFacade;
    }

    @Override
    public void cleanResources() {
        // Once this runs, a later call of snapshotFacade() returns null.
        snapshotFacade = null;
    }
}
