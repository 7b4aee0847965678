/*
 * Turns recovery progress callbacks into log lines: each success callback writes one info message
 * tagged with the operation id, and a failure writes one error message carrying the exception.
 */
package org.renvano.internal.recovery.progress;

import java.util.UUID;

import org.apache.ignite.internal.logger.IgniteLogger;

/**
 * Simple implementation of {@link RecoveryProgressHandler} that writes progress to an Ignite logger.
 */
public class LogProgressHandler implements RecoveryProgressHandler {
    /**
     * Put into every success message so lines from different recovery operations can be told
     * apart.
     */
    private final UUID id;
    private final IgniteLogger logger;

    /**
     * Constructor.
     *
     * @param id Recovery operation id.
     * @param logger Ignite log.
     */
    public LogProgressHandler(UUID id, IgniteLogger logger) {
        this.id = id;
        this.logger = logger;
    }

    /** {@inheritDoc} */
    @Override
    public void handlePartitionRecoveryFinished(int tableId, int partition, long rowsUpdated, long recoveryTime) {
        // Placeholders are filled in order, so recoveryTime is passed before rowsUpdated to match
        // the message text.
        logger.info("Recovery operation {}: Partition {} of table {} has been successfully restored in {} ms, number of rows: {}.",
                id, partition, tableId, recoveryTime, rowsUpdated);
    }

    /** {@inheritDoc} */
    @Override
    public void handleTableRecoveryFinished(int tableId, long rowsUpdated, long recoveryTime) {
        logger.info("Recovery operation {}: Table {} has been successfully restored in {} ms, number of rows: {}.",
                id, tableId, recoveryTime, rowsUpdated);
    }

    /** {@inheritDoc} */
    @Override
    public void handleRecoveryFinished(long rowsUpdated, long recoveryTime) {
        logger.info("Recovery operation {} has successfully finished in {} ms, number of rows restored: {}", id, recoveryTime, rowsUpdated);
    }

    /** {@inheritDoc} */
    @Override
    public void handleRecoveryException(Throwable ex) {
        // The exception goes as a separate argument rather than a placeholder, so it is logged
        // alongside the message.
        logger.error("Recovery operation has failed ", ex);
    }
}
