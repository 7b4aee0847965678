/*
 * Carries the replication-not-found error code. The message adds the name that was looked up, so a
 * missing "r1" reads "Replication not found: r1".
 */
package org.renvano.internal.cdc.api.exception.replication;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when no replication has the given name.
 */
public class CdcReplicationNotFoundException extends IgniteException {
    private static final long serialVersionUID = 2626012453237219138L;

    public CdcReplicationNotFoundException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_REPLICATION_NOT_FOUND_ERR, "Replication not found: " + name);
    }
}
