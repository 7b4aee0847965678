/*
 * Signals that a source table and its target table have differing schemas, naming the reporting
 * node and the table at fault.
 */
package org.renvano.internal.dcr.exception;

import org.renvano.lang.RenvanoErrorGroups.DataCenterReplication;

/** Schemas of the source and target tables differ. */
public class ReplicationSchemaSyncException extends ReplicationException {
    private static final long serialVersionUID = 1L;

    public ReplicationSchemaSyncException(String message, String workerNode, String table) {
        super(DataCenterReplication.INCOMPATIBLE_SCHEMAS_ERR, message, workerNode, table, null);
    }
}
