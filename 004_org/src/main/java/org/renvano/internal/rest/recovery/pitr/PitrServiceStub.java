/*
 * PitrService whose two methods both return an already-failed future holding
 * UnsupportedOperationException, so callers see exceptional completion rather than a thrown
 * exception.
 */
package org.renvano.internal.rest.recovery.pitr;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Stub realization of PitrService.
 */
public class PitrServiceStub implements PitrService {
    @Override
    public CompletableFuture<String> startRecovery(List<String> tables, Instant pointInTime) {
        // Arguments are ignored; nothing is validated or recorded.
        return CompletableFuture.failedFuture(new UnsupportedOperationException("TODO"));
    }

    @Override
    public CompletableFuture<Map<String, Long>> getRecoveryState(String recoveryId) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException("TODO"));
    }
}
