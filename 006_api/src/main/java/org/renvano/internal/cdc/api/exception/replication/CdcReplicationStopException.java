/*
 * Carries the replication-stop error code. One constructor takes a message from the caller and the
 * other wraps a cause, so a stop failure can be reported either way.
 */
package org.renvano.internal.cdc.api.exception.replication;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a replication cannot be stopped.
 */
public class CdcReplicationStopException extends IgniteException {
    private static final long serialVersionUID = 1511327586080381901L;

    public CdcReplicationStopException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_REPLICATION_STOP_ERR, message);
    }

    public CdcReplicationStopException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_REPLICATION_STOP_ERR, cause);
    }
}
