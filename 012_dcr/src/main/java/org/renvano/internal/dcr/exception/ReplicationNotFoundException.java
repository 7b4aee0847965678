/*
 * Signals a lookup of a replication name that does not exist; the name goes into both the message
 * and the failed entry.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Replication with the name does not exist. */
public class ReplicationNotFoundException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationNotFoundException(String name) {
        super(DataCenterReplication.REPLICATION_NOT_FOUND_ERR, "Replication not found: " + name, null, name, null);
    }
}
