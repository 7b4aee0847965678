package org.renvano.internal.recovery;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.lang.JavaLoggerFormatter;
import org.apache.ignite.lang.ErrorGroups;

/**
 * Thrown to indicate that a read-only transaction cannot be started because its read timestamp is too old.
 *
 * <p>This is an internal error. Thrown by {@link RecoveryTransactions}.
 */
public class TooOldTransactionException extends IgniteInternalException {
    /**
     * Uses the same error code as the original failure, so code checking the code still matches
     * after translation.
     */
    TooOldTransactionException(HybridTimestamp timestamp) {
        super(ErrorGroups.Transactions.TX_READ_ONLY_TOO_OLD_ERR, formatTimestamp(timestamp));
    }

    /**
     * The message renders only the physical part of the hybrid timestamp, as UTC wall-clock time;
     * the logical counter is not shown.
     */
    private static String formatTimestamp(HybridTimestamp timestamp) {
        OffsetDateTime offsetDateTime = Instant.ofEpochMilli(timestamp.getPhysical()).atOffset(ZoneOffset.UTC);
        return JavaLoggerFormatter.DATE_FORMATTER.format(offsetDateTime);
    }
}
