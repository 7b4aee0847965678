/*
 * Signals a replication whose source and target are the same cluster; only a message is given,
 * with no node and N/A as the entry.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Source and target clusters are the same. */
public class ReplicationToSelfException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationToSelfException(String message) {
        super(DataCenterReplication.REPLICATION_TO_SELF_ERR, message, null, "N/A", null);
    }
}
