package org.renvano.internal.rest.recovery.pitr;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Service for tables recovery operations.
 */
public interface PitrService {
    /**
     * Starts recovery procedure.
     *
     * @param tables Tables to recovery.
     * @param pointInTime Point in time.
     * @return Recovery ID.
     */
    CompletableFuture<String> startRecovery(List<String> tables, Instant pointInTime);

    /**
     * Returns state of recovery procedure.
     *
     * @param recoveryId ID of existent recovery procedure.
     * @return state of recovery procedure.
     */
    CompletableFuture<Map<String, Long>> getRecoveryState(String recoveryId);
}
