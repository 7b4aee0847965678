/*
 * Signals an attempt to remove a replication that is still running, naming the reporting node and
 * the replication, without a cause.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication is running. */
public class ReplicationInProgressException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationInProgressException(String message, String workerNode, String name) {
        super(DataCenterReplication.RUNNING_REPLICATION_REMOVE_ERR, message, workerNode, name, null);
    }
}
