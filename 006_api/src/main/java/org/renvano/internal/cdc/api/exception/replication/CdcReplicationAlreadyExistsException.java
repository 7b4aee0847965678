/*
 * Reports a name clash under the replication-already-exists error code. The message adds the given
 * name, so "r1" reads "Replication already exists: r1".
 */
package org.renvano.internal.cdc.api.exception.replication;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a replication with the same name already exists.
 */
public class CdcReplicationAlreadyExistsException extends IgniteException {
    private static final long serialVersionUID = 1684078964278280455L;

    public CdcReplicationAlreadyExistsException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_REPLICATION_ALREADY_EXISTS_ERR, "Replication already exists: " + name);
    }
}
