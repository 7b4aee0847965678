/*
 * General recovery error tagged with the PITR_ERR code, built with or without a cause.
 */
package org.renvano.internal.pitr.exception;

import static org.renvano.lang.RenvanoErrorGroups.PointInTimeRecovery.PITR_ERR;

import org.apache.ignite.lang.IgniteException;

/** Point in time recovery error. */
public class PitrException extends IgniteException {
    private static final long serialVersionUID = 2254536462227374546L;

    public PitrException(String message) {
        super(PITR_ERR, message);
    }

    public PitrException(String message, Throwable cause) {
        // Keeps the cause so the underlying failure stays attached to this error.
        super(PITR_ERR, message, cause);
    }
}
