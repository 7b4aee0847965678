/*
 * Signals creating a replication under a name already in use; the message and failed entry both
 * carry the name, with no node or cause.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication with the name already exists. */
public class ReplicationAlreadyExistsException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationAlreadyExistsException(String name) {
        super(DataCenterReplication.REPLICATION_ALREADY_EXISTS_ERR, "Replication already exists: " + name, null, name, null);
    }
}
