package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Wraps a failure of a sink while writing a batch.
 */
public class CdcSinkWriteBatchInternalException extends IgniteException {
    private static final long serialVersionUID = 2434694306585713053L;

    public CdcSinkWriteBatchInternalException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_INTERNAL_ERR, cause);
    }
}
