/*
 * Signals that requested tables are missing on the source cluster; the table names, as one string,
 * become the failed entry.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Tables do not exist on the source side. */
public class ReplicationNoSourceTableException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationNoSourceTableException(String message, String workerNode, String tables) {
        super(DataCenterReplication.SOURCE_TABLE_NOT_EXIST_ERR, message, workerNode, tables, null);
    }
}
