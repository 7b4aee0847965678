/*
 * Signals a stop request for a replication that is not running; it records the reporting node and
 * replication name but no cause.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication is already stopped. */
public class ReplicationAlreadyStoppedException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationAlreadyStoppedException(String message, String workerNode, String name) {
        super(DataCenterReplication.REPLICATION_ALREADY_STOPPED_ERR, message, workerNode, name, null);
    }
}
