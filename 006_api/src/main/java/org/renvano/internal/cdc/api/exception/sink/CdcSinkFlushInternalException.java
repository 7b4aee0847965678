/*
 * Takes only the cause of a failed flush and reports it under the general CDC internal error code,
 * the same code that close failures use.
 */
package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Wraps a failure of a sink while flushing.
 */
public class CdcSinkFlushInternalException extends IgniteException {
    private static final long serialVersionUID = 3459067720063221851L;

    public CdcSinkFlushInternalException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_INTERNAL_ERR, cause);
    }
}
