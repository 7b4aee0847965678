/*
 * Signals starting a replication with a table that another replication already replicates;
 * message, node, replication name and cause pass straight to the base error.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** A table of the request is already replicating. */
public class ReplicationAlreadyStartedForTableException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationAlreadyStartedForTableException(String message, String workerNode, String name, Throwable cause) {
        super(DataCenterReplication.REPLICATION_STARTUP_SAME_TABLE_ERR, message, workerNode, name, cause);
    }
}
