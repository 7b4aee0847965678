/*
 * Signals that a replication failed to start, carrying the node, the replication name and the
 * cause under the startup error code.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication could not be started. */
public class ReplicationStartupException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationStartupException(String message, String workerNode, String name, Throwable cause) {
        super(DataCenterReplication.REPLICATION_STARTUP_ERR, message, workerNode, name, cause);
    }
}
