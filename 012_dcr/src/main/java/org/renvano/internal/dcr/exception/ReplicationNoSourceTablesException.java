/*
 * Signals that no tables were given to replicate; as there is no single entry at fault, the failed
 * entry is the text N/A.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** No tables to replicate. */
public class ReplicationNoSourceTablesException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationNoSourceTablesException(String message, String workerNode) {
        super(DataCenterReplication.SOURCE_TABLES_NOT_DEFINED_ERR, message, workerNode, "N/A", null);
    }
}
