package org.renvano.internal.dcr.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Exception thrown when the given address of the source cluster is forbidden in the source cluster address allow-list.
 */
public class SourceClusterAddressForbiddenException extends IgniteException {
    /**
     * Needed because the class inherits serializability from IgniteException.
     */
    private static final long serialVersionUID = 4102048163817528913L;

    public SourceClusterAddressForbiddenException(String message) {
        // Binds every instance to the forbidden-address error code of the DCR error group.
        super(RenvanoErrorGroups.DataCenterReplication.SOURCE_CLUSTER_ADDRESS_FORBIDDEN_ERR, message);
    }
}
