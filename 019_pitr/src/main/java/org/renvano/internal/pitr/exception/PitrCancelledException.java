package org.renvano.internal.pitr.exception;

import static org.renvano.lang.RenvanoErrorGroups.PointInTimeRecovery.PITR_CANCELED_ERR;

import org.apache.ignite.lang.IgniteException;

/** The local part of a point in time recovery has been cancelled. */
public class PitrCancelledException extends IgniteException {
    private static final long serialVersionUID = -2870420496342377045L;

    public PitrCancelledException(String message) {
        super(PITR_CANCELED_ERR, message);
    }
}
