/*
 * Passes recovery REST requests to the point in time recovery facade, turning the facade's UUID
 * recovery ids into strings and back.
 */
package org.renvano.internal.rest.recovery.pitr;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.renvano.internal.pitr.PitrFacade;
import org.renvano.internal.pitr.PitrState;

/**
 * Tables recovery service of the node: hands the requests to the point in time recovery facade.
 */
public class PitrServiceImpl implements PitrService {
    private final PitrFacade facade;

    public PitrServiceImpl(PitrFacade facade) {
        this.facade = facade;
    }

    @Override
    public CompletableFuture<String> startRecovery(List<String> tables, Instant pointInTime) {
        return facade.recoverTables(pointInTime, tables).thenApply(UUID::toString);
    }

    @Override
    public CompletableFuture<Map<String, Long>> getRecoveryState(String recoveryId) {
        // A malformed id makes UUID.fromString throw here, before the facade is called. The result
        // keeps only rowsUpdated from the state.
        return facade.getRecoveryState(UUID.fromString(recoveryId)).thenApply(PitrState::rowsUpdated);
    }
}
