/*
 * Signals that a replication failed to stop, carrying the node, the replication name and the cause
 * under the stop error code.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication could not be stopped. */
public class ReplicationStopException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationStopException(String message, String workerNode, String name, Throwable cause) {
        super(DataCenterReplication.REPLICATION_STOP_ERR, message, workerNode, name, cause);
    }
}
