/*
 * Signals that a replication could not be created, carrying the reporting node, the replication
 * name and the underlying cause under the creation error code.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication could not be created. */
public class ReplicationCreationException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationCreationException(String message, String workerNode, String name, Throwable cause) {
        super(DataCenterReplication.REPLICATION_CREATE_ERR, message, workerNode, name, cause);
    }
}
