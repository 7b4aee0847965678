/*
 * Carries the replication-start error code with a message from the caller and no cause, so the
 * message alone must explain the failure.
 */
package org.renvano.internal.cdc.api.exception.replication;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a replication cannot be started.
 */
public class CdcReplicationStartException extends IgniteException {
    private static final long serialVersionUID = 2186334491668728777L;

    public CdcReplicationStartException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_REPLICATION_START_ERR, message);
    }
}
